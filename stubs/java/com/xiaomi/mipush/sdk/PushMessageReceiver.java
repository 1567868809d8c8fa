/*
 * Stand-in for Xiaomi push's receiver base class (com.xiaomi.mipush.sdk.PushMessageReceiver). A
 * broadcast with the action "com.xiaomi.mipush.RECEIVE_MESSAGE" (declared on the app's receiver
 * in the manifest) and a string extra "content" reaches onReceiveMessage as a pass-through
 * message with that content. MiPushClient.registerPush calls onCommandResult directly.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	private static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			onReceiveMessage(context, new MiPushMessage(intent.getStringExtra("content")));
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
