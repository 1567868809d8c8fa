/*
 * Thin wrappers that create a fresh GifHelper for each call, either to decode a stream into frames
 * or to test whether a stream is a GIF.
 */
package com.pritano.droid.post.sticker;

import java.io.InputStream;

public class CommonUtil {

	public static GifHelper.GifFrame[] getGif(InputStream in) {
		GifHelper gh = new GifHelper();
		gh.read(in);
		return gh.getFrames();
	}

	public static boolean isGif(InputStream in) {
		GifHelper gh = new GifHelper();
		return gh.isGif(in);
	}

}
