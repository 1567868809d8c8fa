/*
 * Stand-in for Umeng social's service (com.umeng.socialize.controller.UMSocialService). No
 * platform is reached. A share (postShare or directShare) tells its listener onStart, then, on
 * the main looper, onComplete with status 200, the code the app takes for success. doOauthVerify
 * tells its listener onStart, then onComplete with a Bundle holding "uid" and "access_token"
 * (the keys the app reads; the values are fixed stand-in values), and notes the platform as
 * authorised for OauthHelper.isAuthenticated. The share media and web site set are not kept.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** Status the listeners get for a share that went through. */
	private static final int ST_CODE_SUCCESSED = 200;

	private final SocializeConfig config = new SocializeConfig();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void setAppWebSite(String url) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ST_CODE_SUCCESSED, new SocializeEntity());
			}
		});
	}

	public void directShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		postShare(context, platform, listener);
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				context.getSharedPreferences(OauthHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
						.putBoolean(platform.name(), true).commit();
				Bundle value = new Bundle();
				value.putString("uid", "1000000001");
				value.putString("access_token", "stand-in-" + platform.name().toLowerCase() + "-token");
				listener.onComplete(value, platform);
			}
		});
	}
}
