package com.pritano.droid.photo.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UniversalImageLoadTool {

	/**
	 * Whether the image loader has been configured already.
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
