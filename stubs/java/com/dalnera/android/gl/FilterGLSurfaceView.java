/*
 * Stand-in for the dalnera GL filter view (com.dalnera.android.gl.FilterGLSurfaceView). It is not
 * a renderer and no GL surface: an ImageView that, once in a window, takes the photo from the
 * NativeBridge delegate (start, get, finish, as a renderer loading its master texture would) and
 * shows it unchanged, whatever filter is chosen. Its render mode starts at RENDERMODE_WHEN_DIRTY;
 * requestRender redraws. Tilt-shift is fixed: centred on the photo, radius a quarter, no turn;
 * mirroring and rotating it change nothing.
 */
package com.dalnera.android.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FilterGLSurfaceView extends ImageView {

	private FilterController filterController;
	private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
	private Bitmap masterBitmap;
	private boolean masterLoaded;

	public FilterGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setFilterController(FilterController controller) {
		filterController = controller;
		if (getWindowToken() != null) {
			loadMasterTexture();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadMasterTexture();
	}

	private void loadMasterTexture() {
		NativeBridge.ImageProcessorDelegate delegate = NativeBridge.getMasterTextureDelegate();
		if (masterLoaded || filterController == null || delegate == null) {
			return;
		}
		masterLoaded = true;
		delegate.onStartLoadMasterTexture();
		masterBitmap = delegate.getMasterTextureBitmap();
		delegate.onFinishLoadMasterTexture();
		setImageBitmap(masterBitmap);
	}

	/**
	 * The photo shown, or null before it is loaded.
	 */
	Bitmap getMasterBitmap() {
		return masterBitmap;
	}

	public int getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	/**
	 * May be called from any thread.
	 */
	public void requestRender() {
		postInvalidate();
	}

	public float getTiltShiftOriginX() {
		return 0.5f;
	}

	public float getTiltShiftOriginY() {
		return 0.5f;
	}

	public float getTiltShiftRadius() {
		return 0.25f;
	}

	public float getTiltShiftTheta() {
		return 0f;
	}

	public void mirrorTiltShift() {
	}

	public void rotateTiltShift() {
	}
}
