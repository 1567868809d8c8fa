/*
 * Stand-in for the configuration behind UMSocialService.getConfig() in Umeng social. It keeps
 * the SSO handler last set, which getSsoHandler hands back whatever the request code: the
 * stand-in's authorisations finish without an SSO screen, so there is no code to match.
 * Registering WeChat or QQ support does nothing.
 */
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	private UMSsoHandler ssoHandler;

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandler = handler;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandler;
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
	}
}
