package com.pritano.droid.photo.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UniversalImageLoadTool {

	/**
	 * True once the image loader has been given its configuration.
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
