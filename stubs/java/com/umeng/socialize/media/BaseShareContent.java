/*
 * Stand-in for what Umeng social's per-platform share contents have in common: a title, a text,
 * a target URL and an image. No share is sent, so nothing is kept.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	public void setTitle(String title) {
	}

	public void setShareContent(String text) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
