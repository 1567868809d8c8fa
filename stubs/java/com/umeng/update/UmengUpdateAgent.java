/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). No update service is
 * asked: update() answers the listener on the main looper with status 0 ("an update is there")
 * and an empty UpdateResponse, so the app goes on to its own update check against its backend.
 * The SDK's own update dialog and download are not rebuilt: showUpdateDialog and startDownload
 * do nothing, and the dialog listener is never called.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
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
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}
}
