/*
 * Stand-in for Umeng social's share image (com.umeng.socialize.media.UMImage), made from an
 * image URL or a bitmap. No share is sent, so the image is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
