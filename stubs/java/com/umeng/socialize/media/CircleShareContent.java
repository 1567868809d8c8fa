/*
 * Stand-in for Umeng social's WeChat Moments share content (com.umeng.socialize.media.CircleShareContent).
 */
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
}
