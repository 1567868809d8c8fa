package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is zoomed and scrolled through one display matrix. Keeps the bitmap
 * shown and the laid-out size for subclasses; ZoomRunnable, ScrollRunnable and MatrixRunnable
 * drive it on its handler.
 */
public class ImageViewTouchBase extends ImageView {

	protected Bitmap mBitmapDisplayed;
	/**
	 * -1 until the first layout.
	 */
	protected int mThisWidth = -1;
	protected int mThisHeight = -1;

	final Handler handler = new Handler();
	/**
	 * The distance a ScrollRunnable has applied so far.
	 */
	float startDistance;

	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];

	public ImageViewTouchBase(Context context) {
		super(context);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mBitmapDisplayed = bitmap;
		super.setImageBitmap(bitmap);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mThisWidth = right - left;
		mThisHeight = bottom - top;
	}

	protected float getScale() {
		displayMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Scales to the given scale around the given view point.
	 */
	void zoomTo(float scale, float centerX, float centerY) {
		float deltaScale = scale / getScale();
		displayMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(displayMatrix);
	}

	void scrollByDelta(float dx, float dy) {
		displayMatrix.postTranslate(dx, dy);
		setImageMatrix(displayMatrix);
	}

	/**
	 * Shows the image through the given matrix, at once whatever animate says.
	 */
	void setMatrixAnimated(Matrix matrix, boolean animate) {
		displayMatrix.set(matrix);
		setImageMatrix(displayMatrix);
	}
}
