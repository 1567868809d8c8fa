/*
 * A Gallery that transforms each child as it is drawn, giving a depth effect and a fade for side
 * items, each switched on by a styleable attribute read in the two attribute constructors.
 * getChildStaticTransformation measures how far a child's centre lies from the gallery centre
 * cached in onSizeChanged, in units of child width. That fraction sets the camera depth in
 * applyTransform and the alpha fade. Static transformations are enabled in every constructor,
 * which the Gallery needs before it calls that override. A fling moves one item at a time by
 * sending a left or right D-pad key press.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pritano.droid.Resources2;

public class GalleryFlow extends Gallery{

	private final Camera camera = new Camera();
	private int maxRotationAngle = 60;
	/**
	 * Added to the camera's z translation, so the default negative value brings items near the
	 * centre closer to the viewer.
	 */
	private int maxZoom = -120;
	private int centerX;
	private boolean alphaFadeEnabled;
	private boolean coverflowEnabled;

	public GalleryFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}
	
	public GalleryFlow(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.GalleryStyle);
		// needTrans turns on the alpha fade and needZoom the coverflow.
		alphaFadeEnabled = a.getBoolean(Resources2.Styleable.GalleryStyle_needTrans, false);
		coverflowEnabled = a.getBoolean(Resources2.Styleable.GalleryStyle_needZoom, false);
		a.recycle();
		this.setStaticTransformationsEnabled(true);
	}
	
	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.GalleryStyle);
		alphaFadeEnabled = a.getBoolean(Resources2.Styleable.GalleryStyle_needTrans, false);
		coverflowEnabled = a.getBoolean(Resources2.Styleable.GalleryStyle_needZoom, false);
		a.recycle();
		this.setStaticTransformationsEnabled(true);
	}
	
	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	private int getCenterOfCoverflow(){
		// This is the middle of the content area between the paddings; for example, width 500 with
		// paddings 20 and 40 gives (500 - 60) / 2 + 20 = 240.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}
	
	private static int getViewCenter(View view){
		return view.getLeft() + view.getWidth() / 2;
	}
	
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transforms) {
		final int childCenter = getViewCenter(child);
		final int childWidth = child.getWidth();
		transforms.clear();
		transforms.setTransformationType(Transformation.TYPE_MATRIX);
		
		// A child exactly at the centre gets angle 0, which is the nearest depth, and full
		// opacity.
		if(childCenter == centerX) {
			if(coverflowEnabled)
				applyTransform((ImageView)child, transforms, 0);
			if(alphaFadeEnabled)
				((ImageView)child).setAlpha(255);
		}
		else {
			int offset = centerX - childCenter;
			int rotationAngle = 0;
			// Offset in child widths: a child one full width right of centre gives -1, and one two
			// widths left gives 2.
			float translationAngle = (float)offset / childWidth;
			
			if(coverflowEnabled) {
				// For example, a fraction of -0.5 with the default 60 gives -30, and values beyond
				// plus or minus the maximum are clamped; applyTransform uses only the magnitude.
				rotationAngle = (int)(translationAngle * maxRotationAngle);
				if(Math.abs(rotationAngle) > maxRotationAngle ) 
					rotationAngle = (rotationAngle < 0 ) ? -maxRotationAngle : maxRotationAngle;
				
				applyTransform((ImageView)child, transforms, rotationAngle);
			}
			if(alphaFadeEnabled) {
				// The fade grows with distance but is capped at 150, so alpha never drops below
				// 105; for example, a fraction of 0.4 gives 102 and an alpha of 153.
				int alphaValue = (int) (255 * translationAngle);
				if(Math.abs(alphaValue) > 150)
					alphaValue = (alphaValue < 0 ) ? -150 : 150;
				((ImageView) child).setAlpha(255 - Math.abs(alphaValue));
			}
		}
		// Returning true makes the Gallery apply the transformation to this child.
		return true;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// centerX is cached here, so it stays 0 until the first size change.
		this.centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	
	private void applyTransform(ImageView child,
			Transformation transforms, final int rotationAngle) {
		
		// The camera is shared by all children, so its state is saved and then restored for each
		// one.
		camera.save();
		final Matrix matrix = transforms.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);
		
		camera.translate(0f,  0f,  100.0f);
		
		if(rotation < maxRotationAngle) {
			// For example, angle 0 gives a z of 100 - 120 = -20, and angle 40 gives 100 - 60 = 40;
			// at the maximum angle only the base 100 applies.
			float zoomAmount = (float)(maxZoom + (rotation * 1.5));
			camera.translate(0f, 0f, zoomAmount);
		}
		
		camera.getMatrix(matrix);
		// Shifting before and after the camera matrix makes it pivot on the image centre instead
		// of the top-left corner. The size is read from layout params, so children need explicit
		// pixel sizes.
		matrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		matrix.postTranslate(imageWidth / 2.0f, imageHeight / 2.0f);
		// Reset camera for the next image
		camera.restore();
		
	}
	
	private boolean isRightwardFling(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward swipe becomes D-pad left and a leftward one becomes D-pad right. Returning
		// true consumes the fling, so each fling moves by at most one item instead of using
		// Gallery's own fling scroll.
		onKeyDown(isRightwardFling(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

}
