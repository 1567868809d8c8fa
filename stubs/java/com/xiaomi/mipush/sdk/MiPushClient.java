/*
 * Stand-in for Xiaomi push's client (com.xiaomi.mipush.sdk.MiPushClient). No push service is
 * reached. registerPush answers, on the main looper, every PushMessageReceiver the app declares
 * among its manifest's receivers with onCommandResult: command "register", result code 0 and one
 * argument, the registration id ("regid-" and the package name). setAlias and unsetAlias keep
 * the alias in the preferences file "mipush" under "alias". Messages reach the receiver through
 * PushMessageReceiver.onReceive.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class MiPushClient {

	private static final String TAG = "MiPushClient";

	public static void registerPush(Context context, String appId, String appKey) {
		final Context appContext = context.getApplicationContext();
		final MiPushCommandMessage message = new MiPushCommandMessage("register", 0,
				Collections.singletonList("regid-" + appContext.getPackageName()));
		PackageInfo info;
		try {
			info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "no package info", e);
			return;
		}
		if (info.receivers == null) {
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		for (ActivityInfo receiverInfo : info.receivers) {
			final PushMessageReceiver receiver = newReceiver(appContext, receiverInfo.name);
			if (receiver != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						receiver.onCommandResult(appContext, message);
					}
				});
			}
		}
	}

	public static void setAlias(Context context, String alias, String category) {
		context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias).commit();
	}

	public static void unsetAlias(Context context, String alias, String category) {
		context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit()
				.remove("alias").commit();
	}

	/**
	 * An instance of the named receiver class, or null when it is not a PushMessageReceiver.
	 */
	private static PushMessageReceiver newReceiver(Context context, String className) {
		try {
			Class<?> type = Class.forName(className, true, context.getClassLoader());
			if (!PushMessageReceiver.class.isAssignableFrom(type)) {
				return null;
			}
			return (PushMessageReceiver) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			Log.w(TAG, "cannot make receiver " + className, e);
			return null;
		}
	}
}
