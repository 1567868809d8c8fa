/*
 * Image view using matrix scaling that keeps scaleRate, the factor fitting the displayed bitmap
 * wholly inside the view, recomputed after each layout and on bitmap changes once the view has a
 * width.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MookTouchImageView extends ImageViewTouchBase {
	
	
	private float scaleRate;
	
	public MookTouchImageView(Context context) {
		super(context);
		init();
	}
	
	public MookTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	private void arithScaleRate()
	{
		float rateW = mThisWidth / (float) mBitmapDisplayed.getWidth();
		float rateH = mThisHeight / (float) mBitmapDisplayed.getHeight();
		// Example: a 1080x1920 view and a 2160x1440 bitmap give 0.5 and about 1.33, so 0.5; the
		// rate stays 0 until first computed.
		scaleRate = Math.min(rateW, rateH);
	}
	
	public float getScaleRate()
	{
		return scaleRate;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		super.setImageBitmap(bitmap);
		if (bitmap != null && mThisWidth > 0) {
			arithScaleRate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mBitmapDisplayed != null) {
			arithScaleRate();
		}
	}
}
