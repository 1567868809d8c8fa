/*
 * Stand-in for Umeng social's platform names (com.umeng.socialize.bean.SHARE_MEDIA): the four
 * platforms the app shares to or signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA,
	WEIXIN,
	WEIXIN_CIRCLE,
	QZONE
}
