/*
 * Stand-in for the native side of the dalnera GL filter renderer (com.dalnera.android.gl.NativeBridge),
 * beside the app's own NativeFilter. There is no native library: it keeps the delegate that hands
 * out the photo to filter, says tilt-shift is supported (so the app builds its filter list), and
 * has no mask to clear.
 */
package com.dalnera.android.gl;

import android.graphics.Bitmap;

public class NativeBridge {

	/** Asks renderToBitmap for the photo's own size. */
	public static final int RENDER_SIZE_UNSPECIFIED = 0;

	/**
	 * What the renderer asks of the screen that uses it: the photo and the filter settings.
	 */
	public interface ImageProcessorDelegate {
		boolean getBordersEnabled();

		int getCurrentFilter();

		boolean getLuxEnabled();

		Bitmap getMasterTextureBitmap();

		boolean getMirrorMasterTexture();

		boolean getTiltShiftEnabled();

		int getTiltShiftMode();

		float getTiltShiftOriginX();

		float getTiltShiftOriginY();

		float getTiltShiftRadius();

		float getTiltShiftTheta();

		void mirrorTiltShift();

		void onFinishLoadMasterTexture();

		void onStartLoadMasterTexture();

		void rotateTiltShift();
	}

	private static ImageProcessorDelegate masterTextureDelegate;

	public static void setMasterTextureDelegate(ImageProcessorDelegate delegate) {
		masterTextureDelegate = delegate;
	}

	static ImageProcessorDelegate getMasterTextureDelegate() {
		return masterTextureDelegate;
	}

	public static boolean getTiltShiftSupported() {
		return true;
	}

	public static void tiltShiftRemoveMaskHighlight() {
	}
}
