/*
 * Stand-in for the Tencent QQ open SDK's session holder (com.tencent.connect.auth.QQAuth). It
 * holds no session: after logout, isSessionValid is false, so the app asks for a new login.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public void logout(Context context) {
	}

	public boolean isSessionValid() {
		return false;
	}
}
