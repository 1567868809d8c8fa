/*
 * Stand-in for Umeng social's WeChat share content (com.umeng.socialize.media.WeiXinShareContent).
 */
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {
}
