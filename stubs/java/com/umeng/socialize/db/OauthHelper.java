/*
 * Stand-in for Umeng social's stored authorisations (com.umeng.socialize.db.OauthHelper). A
 * platform counts as authorised once UMSocialService.doOauthVerify has completed for it; the
 * stand-in keeps that in the app's preferences under PREFS_NAME.
 */
package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	public static final String PREFS_NAME = "umeng_socialize_oauth";

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(platform.name(), false);
	}
}
