/*
 * Stand-in for Umeng social's Sina Weibo SSO handler (com.umeng.socialize.sso.SinaSsoHandler).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
