/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). No update service is
 * asked: update() answers the listener on the main looper with status 0 ("an update is there")
 * and an empty UpdateResponse, so the app goes on to its own update check against its backend.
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

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(0, new UpdateResponse());
			}
		});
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
