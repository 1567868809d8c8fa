/*
 * Stand-in for Umeng social's WeChat handler (com.umeng.socialize.sso.UMWXHandler). No share is
 * sent, so the title is not kept.
 */
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {

	public void setWXTitle(String title) {
	}
}
