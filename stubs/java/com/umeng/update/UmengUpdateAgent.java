/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). Umeng's update service
 * is not rebuilt: update() asks the app's own backend at
 * http://<Config.DEFAULT_HOST>:<Config.DEFAULT_PORT>/selfupdate/check?v=<installed versionName>
 * on a thread of its own, and answers the listener on the main looper with status 0 ("an update
 * is there") when the backend knows a later version, 1 ("none") when it answers "latest", and
 * 3 when it can't be asked, with an empty UpdateResponse.
 * The SDK's own update dialog is not rebuilt: showUpdateDialog shows a plain two-button prompt
 * whose buttons answer the dialog listener with the SDK's codes (5 update, 6 not now).
 * startDownload does nothing.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.common.io.ByteStreams;
import com.pritano.droid.base.Config;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(final Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int status = status(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onUpdateReturned(status, new UpdateResponse());
					}
				});
			}
		}, "umeng-update").start();
	}

	private static int status(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			URL url = new URL("http", Config.DEFAULT_HOST, Config.DEFAULT_PORT,
					"/selfupdate/check?v=" + URLEncoder.encode(version, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try (InputStream body = connection.getInputStream()) {
				String answer = new String(ByteStreams.toByteArray(body), StandardCharsets.UTF_8);
				return "latest".equals(new JSONObject(answer).optString("result")) ? 1 : 0;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return 3;
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialogListener != null) {
					dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? 5 : 6);
				}
			}
		};
		new AlertDialog.Builder(context).setMessage("A new version is available.")
				.setPositiveButton("Update now", answer).setNegativeButton("Not now", answer).show();
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}
}
