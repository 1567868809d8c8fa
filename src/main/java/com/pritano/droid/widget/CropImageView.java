package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * ImageView in MATRIX scale type. The shown transform is baseMatrix followed by suppMatrix, and
 * zooming and panning change only suppMatrix.
 */
public class CropImageView extends ImageView {
	
	static final float ZOOM_STEP = 1.25F;
	
	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected Bitmap bitmap = null;
	
	//ImagetView related
	private int viewWidth, viewHeight;
	/**
	 * Stay -1 unless assigned; computeMaxZoom divides by them.
	 */
	int maxWidth = -1, maxHeight = -1;
	/**
	 * minScale is recomputed on every getMatrixValue call.
	 */
	float minScale, maxScale = 2f;
	
	//Image data
	private int imageWidth,imageHeight;
	
	private float scaleRate;
	
	protected Handler	handler = new Handler();
	
	public CropImageView(Context context) {
		super(context);
		setMatrixScaleType();
	}
	
	public CropImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		setMatrixScaleType();
	}
	
	public CropImageView(Context context, AttributeSet attrs, int imageWidth, int imageHeight) {
		super(context, attrs);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setMatrixScaleType();
	}
	
	public void setImageSize(int width, int height){
		imageWidth = width;
		imageHeight = height;
	}
	
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}
    
	/**
	 * Compute image scale rate, according height or width, to fill View;
	 */
	private void computeScaleRate() {
		// Fit-inside scale. A 720x1280 view with a 1440x1920 image gives min(0.5, 0.667) = 0.5. A
		// zero image size makes a ratio infinite under float division.
		scaleRate = Math.min((float)viewWidth / imageWidth, (float)viewHeight / imageHeight);
	}
	
	public float getScaleRate() {
		return scaleRate;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Tracking the first Back press lets onKeyUp see isTracking.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back zooms out only while scaled above 1. Otherwise the key goes to super for normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()
                && getScale() > 1.0f) {
            // If we're zoomed in, pressing Back will zoom us out,
            // and consume the event
            zoomToCenter(1.0f);
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
	
	/**
	 * Override method to get need informations of the drawable.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Relies on setViewSize and the image size being set beforehand, because scaleRate and the
		// zoom center come from them.
		super.setImageBitmap(bm);
		this.bitmap = bm;
		computeScaleRate();
		zoomTo(scaleRate, viewWidth / 2F, viewHeight / 2F);
		if (getWidth() == 0 && getHeight() == 0) {
			recenter();
		}
	}
	
	protected void centerImage(boolean horizontal, boolean vertical) {
		if (null == bitmap) {
            return;
        }

        Matrix m = getImageViewMatrix();
        // Maps the bitmap bounds through the current display matrix to get the on-screen
        // rectangle.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width  = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertical) {
            // Retrieve the height of the view.
            int viewHeight = getHeight();
            // A smaller image is centered. A larger one is shifted only to close a gap at an edge.
            // For a view of 1000 and an image of 800 with top 50, deltaY = 100 - 50 = 50.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            // Retrieve the width of the view.
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        translateBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
	}

	private void setMatrixScaleType() {
		super.setScaleType(ScaleType.MATRIX);
	}
	
	/**
	 * Center the image in the view.
	 */
	public void recenter() {
		// Uses suppMatrix scale and the stored sizes, and shifts only where the image is smaller.
		// The shift adds to the current translation. For a view of 720 and an image of 1000 at
		// 0.5, the shift is 110.
		float diffX = viewWidth - imageWidth * getScale();
		float diffY = viewHeight - imageHeight * getScale();

		float translateX = 0F, translateY = 0F;
		translateX = (diffX > 0) ? (diffX / 2F) : 0F;
		translateY = (diffY > 0) ? (diffY / 2F) : 0F;

		translateBy(translateX, translateY);
		setImageMatrix(getImageViewMatrix());
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		// Every matrix read resets minScale to half the view width over the image width; 720 / 2 /
		// 1440 gives 0.25.
		minScale = viewWidth / 2F / imageWidth;
		return matrixValues[whichValue];
	}
	
	/**
	 * Get the matrix ScaleX.
	 */
	protected float getMatrixScaleX(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}
	
	protected float getScale() {
		return getMatrixScaleX(suppMatrix);
	}
	
	protected Matrix getImageViewMatrix() {
        // postConcat applies suppMatrix after baseMatrix.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }
	
	/**
	 * Calculate and return the maximum zooming scale.
	 * 
	 * @return The maximum zooming scale allowed.
	 */
	protected float computeMaxZoom() {
		if (null == bitmap) {
            return 1F;
        }
		// Four times the larger bitmap-to-limit ratio. With no bitmap the result is 1.
		return Math.max((float) bitmap.getWidth() / (float) maxWidth,
                (float) bitmap.getHeight() / (float) maxHeight)
                    * 4F;
	}
	
	/**
	 * Zooms the view by a given scale (1) at given screen coordinates.
	 * 
	 * @param scale
	 *            New zooming scale.
	 * @param centerX
	 *            The x-coordinate of the screen center.
	 * @param centerY
	 *            The y-coordinate of the screen center.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
        // The clamp runs before getScale, so minScale comes from the previous matrix read.
        // postScale multiplies, hence the ratio: current 0.5 and target 1 give deltaScale 2.
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }

        float oldScale = getScale();
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        centerImage(true, true);
    }
	
	
	/**
	 * Scales the image by the given factor.
	 */
	protected void animateZoom(float scale, float centerX, float centerY, float duration) {
        // The change per unit of duration; going from 1 to 2 over 250 gives 0.004.
        float deltaScale = (scale - getScale()) / duration;
        long startTime = System.currentTimeMillis();
        // Runs on the looper thread the handler was created on.
        handler.post(new AnimateZoomRunnable(this, duration, startTime, getScale(), deltaScale, centerX, centerY));
    }
	
	/**
	 * Zoom in/out the image by scale and keeps the image centered.
	 */
	protected void zoomToCenter(float scale) {
		zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
	}
	
	/**
     * Zooms the view by a given scale (1) at given screen coordinates and
     * translates the pointer coordinate to the center of the screen.
     * 
     * @param scale
     *            New zooming scale.
     * @param x
     *            The x-coordinate of pointer in the screen. 
     * @param y
     *            The y-coordinate of pointer in the screen.
     */
    protected void centerAndZoom(float scale, float x, float y) {
        // The pointer is first moved to the view center, then zoomed around that center, so the
        // point under the finger stays centered.
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;

        // Translate the pointer coordinate to the center of the screen
        translateBy(cx - x, cy - y);
        // Zoom with the pointer coordinate in the center
        zoomTo(scale, cx, cy);
	}

	protected void zoomIn() {
		zoomInBy(ZOOM_STEP);
	}

	protected void zoomOut() {
		zoomOutBy(ZOOM_STEP);
	}

	protected void zoomInBy(float multiplier) {
		// Nothing happens at or above maxScale. The step is clamped, so one step from 1.9 reaches
		// 2.
		if (getScale() >= maxScale || null == bitmap) {
            return;
        }
        float step = Math.min(multiplier, maxScale / getScale());

        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;

        suppMatrix.postScale(step, step, cx, cy);
        setImageMatrix(getImageViewMatrix());
		
	}

	protected void zoomOutBy(float multiplier) {
		if (null == bitmap) {
            return;
        }
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;

        // Zoom out to at most minScale
        Matrix tmp = new Matrix(suppMatrix);
        tmp.postScale(1 / multiplier, 1 / multiplier, cx, cy);
        // Tries the step on a copy first. If it would drop below minScale, the step is shortened
        // to reach minScale, and never enlarges the image.
        if (getMatrixScaleX(tmp) < minScale) {
            float step = Math.min(1F, minScale / getScale());
            suppMatrix.postScale(step, step, cx, cy);
        } else {
            suppMatrix.postScale(1 / multiplier, 1 / multiplier, cx, cy);
        }
        setImageMatrix(getImageViewMatrix());
        centerImage(true, true);
	}

	/**
     * Translate the matrix
     */
    public void translateBy(float dx, float dy) {
        // post applies after the existing scale, so dx and dy are screen pixels, and they
        // accumulate.
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
	}
    
    
    /**
     * Value tracked by the fling animation; reset when a fling starts.
     */
    float flingProgress = 0f;
    
    /**
     * Starts a fling animation.
     */
    protected void fling(float velocityX, float velocityY) {
        // flingProgress restarts at 0 for every fling.
        flingProgress = 0f;
        long startTime = System.currentTimeMillis();
        // Passes velocityX / velocityY; a zero velocityY gives an infinite or NaN ratio under
        // float division.
        handler.post(new FlingRunnable(this, velocityY, startTime, velocityX / velocityY));
	}
	
	
	
	
}
