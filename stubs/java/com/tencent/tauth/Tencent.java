/*
 * Stand-in for the Tencent QQ open SDK's entry point (com.tencent.tauth.Tencent). No QQ client or
 * web page is opened: loginWithOEM answers the listener on the main looper with onComplete and a
 * JSONObject holding "openid" and "access_token" (the keys the app reads; the values are fixed
 * stand-in values), which the app then sends to its own backend.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("openid", "0123456789ABCDEF0123456789ABCDEF");
					values.put("access_token", "stand-in-qq-token");
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(values);
			}
		});
	}
}
