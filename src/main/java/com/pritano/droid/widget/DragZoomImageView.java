/*
 * Makes an ImageView that is dragged and pinch-zoomed by changing its own layout frame, not an
 * image matrix. One finger moves the frame with layout(). A second finger records the pinch
 * midpoint in zoomRatio and pivotX/pivotY, and after that each spread or squeeze grows or shrinks
 * the frame by maxZoomFactor, split around that point. On release the frame is reshaped to the
 * bitmap's aspect ratio, clamped to between minScaleRatio and maxScaleRatio times fitWidth, and
 * snapped into the viewWidth by viewHeight panel, with animFlags choosing whether the scale and
 * the move are animated. fitWidth is captured on the first layout after each new bitmap.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的ImageView
 */
public class DragZoomImageView extends ImageView {

	static final int STEP_NONE=0;
	static final int STEP_ONE=1;
	static final int STEP_TWO=2;
	
	static final int ZOOM_IN=3;
	static final int ZOOM_OUT=4;
	
	static final int TOUCH_DRAG=1;
	static final int TOUCH_ZOOM=2;
	
	private TranslateAnimation translateAnim;
	
	private int touchMode = STEP_NONE;
	/**
	 * Fraction of the current size added or removed per zoom step: a 500 px wide frame changes by
	 * 30 px.
	 */
	private float maxZoomFactor = 0.06f;
	private float maxScaleRatio = 2.0f;
	private float minScaleRatio = 1.0f;
	private float startDistance;
	private float newDistance;
	/**
	 * Zero means the baseline is not yet measured; onLayout fills it in, and setImageBitmap resets
	 * it so the next layout refits.
	 */
	private int fitWidth = 0;
	private int bitmapWidth;
	private int bitmapHeight;

	private int lastRawX;
	private int lastRawY;
	private int downX;
	/**
	 * Offsets of the finger inside the view at ACTION_DOWN, used to keep the same point under the
	 * finger while dragging.
	 */
	private int downYOffset;

	private float pivotX=0.5f;
	private float pivotY=0.5f;
	
	/**
	 * Bit 0x01 animates the rescale in zoomToFit and bit 0x02 animates moves in moveBy; 3 enables
	 * both.
	 */
	private int animFlags=3;
	
	private int viewHeight;
	private int viewWidth;

	public DragZoomImageView(Context context, int panelWidth, int panelHeight) {
		super(context);
		setPadding(0, 0, 0, 0);
		viewWidth = panelWidth;
		viewHeight = panelHeight;
	}
	
	private Bitmap bitmap;

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fitWidth=0;
		if (bitmap != null) {
			bitmapWidth=bitmap.getWidth();
			bitmapHeight=bitmap.getHeight();
		}
		
		// The previously held bitmap is recycled only when a different one replaces it, so setting
		// the same bitmap twice keeps it usable.
		if(this.bitmap!=null && this.bitmap!=bitmap && !this.bitmap.isRecycled()){
			this.bitmap.recycle();
		}
		this.bitmap=bitmap;
	}
	
	public void recycle(){
		// Recycles the held bitmap through setImageBitmap(null), which also clears the field.
		setImageBitmap(null);
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	/**
	 * Needs at least two pointers; returns the straight-line distance between pointer 0 and
	 * pointer 1 in pixels.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private float[] zoomRatio;
	
	private float[] midPoint(MotionEvent event){
		float[] point=new float[2];
		float x1=event.getX(0);
		float y1=event.getY(0);
		float x2=event.getX(1);
		float y2=event.getY(1);
		
		// The larger coordinate minus half the gap equals the average: pointers at x 100 and 300
		// give 300 - 100 = 200.
		point[0]=Math.abs((x2-x1)/2);
		point[1]=Math.abs((y2-y1)/2);
		
		point[0]=Math.max(x1, x2)-point[0];
		point[1]=Math.max(y1, y2)-point[1];
		
		return point;
	}

	public void layoutToFit() {
		// Largest size with the bitmap's aspect ratio that fits the current frame, keeping the
		// top-left corner; a 1000x500 bitmap in a 400x400 frame gives ratio 0.4 and 401x201, with
		// the +1 offsetting truncation.
		float ratio = Math.min((float) getWidth() / bitmapWidth, (float) getHeight() / bitmapHeight);
		int w = (int) (bitmapWidth * ratio) + 1;
		int h = (int) (bitmapHeight * ratio) + 1;
		
		int top = getTop();
		int left = getLeft();
		
		layout(left, top, left + w, top + h);
	}

	public void moveBy(int x, int y) {
		layout(getLeft() + x, getTop() + y, getLeft() + x + getWidth(), getTop() + y + getHeight());
		
		if((animFlags & 0x02)!=0){
			// The animation runs from the old position back to zero offset, so the view appears to
			// slide from where it was into its new frame.
			translateAnim = new TranslateAnimation(-x, 0, -y, 0);
			translateAnim.setInterpolator(new AccelerateInterpolator());
			translateAnim.setDuration(300);
			startAnimation(translateAnim);
		}
	}
	
	public boolean zoomToFit() {
        int widthBefore = this.getWidth();
        int heightBefore = this.getHeight();
        float xOfSX = 1F;
        float yOfSY = 1F;

        // No pinch has happened yet, so there is no zoom point to resize around.
        if(zoomRatio==null){
        	return false;
        }
        
        // With fitWidth 400 and maxScaleRatio 2, the frame shrinks in zoom-out steps while it is
        // wider than 800 px.
        if (this.getWidth() > fitWidth * maxScaleRatio) {
            while (this.getWidth() > fitWidth * maxScaleRatio) {
            	setFrame((getLeft() + (int) (this.getWidth() * zoomRatio[0])),
                        getTop() + (int) (this.getHeight() * zoomRatio[1]),
                        getRight() - (int) (this.getWidth() * (maxZoomFactor - zoomRatio[0])),
                        getBottom() - (int) (this.getHeight() * (maxZoomFactor - zoomRatio[1])));
            }
            // Old size over new size is the animation's starting scale, so the view first appears
            // at its previous size and then eases to the new one.
            xOfSX = (float) widthBefore / this.getWidth();
            yOfSY = (float) heightBefore / this.getHeight();
        }
        if (this.getWidth() < fitWidth * minScaleRatio) {
            while (this.getWidth() < fitWidth * minScaleRatio) {
                int left = getLeft() - (int) (this.getWidth() * zoomRatio[0]);
                // The right edge is kept at least one pixel beyond the old width, so every pass
                // widens the frame and the loop ends.
                this.setFrame(left,
                        (getTop() - (int) (this.getHeight() * zoomRatio[1])),
                        Math.max(getRight() + (int) (this.getWidth() * (maxZoomFactor - zoomRatio[0])),
                                left + this.getWidth() + 1),
                        getBottom() + (int) (this.getHeight() * (maxZoomFactor - zoomRatio[1])));
            }
            xOfSX = (float) widthBefore / this.getWidth();
            yOfSY = (float) heightBefore / this.getHeight();
        }
        // Both ratios stay 1 when the width was already within bounds; the caller then centers
        // instead.
        if (xOfSX == 1F && yOfSY == 1F) {
            return false;
        }
        
        if ((animFlags & 0x01) == 0) {
			layoutToFit();
			center();
		} else {
			// Scales around the pinch point; ZoomAnimationListener receives the animation's
			// events.
			ScaleAnimation anim = new ScaleAnimation(xOfSX, 1F, yOfSY, 1F,
					Animation.RELATIVE_TO_SELF, pivotX,	Animation.RELATIVE_TO_SELF,pivotY);
			anim.setDuration(300);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setAnimationListener(new ZoomAnimationListener(this));
			startAnimation(anim);
		}

        return true;
	}

	/**
	 * Centers an axis when the frame is smaller than the panel, and otherwise closes any gap at an
	 * edge; width 400 in a 480 panel at left 10 gives x = 40 - 10 = 30, and height 900 in an 800
	 * panel at top 50 gives y = -50.
	 */
	final void center() {
		int y = 0;
		int x = 0;
		if (getHeight() < viewHeight) {
			y = ((viewHeight - getHeight()) / 2 - getTop());
		}
		if (getWidth() < viewWidth) {
			x = ((viewWidth - getWidth()) / 2 - getLeft());
		}

		if (getHeight() >= viewHeight) {
			if (getTop() > 0) {
				y = -getTop();
			}
			if (getBottom() < viewHeight) {
				y = viewHeight - getBottom();
			}
		}
		if (getWidth() >= viewWidth) {
			if (getLeft() > 0) {
				x = -getLeft();
			}
			if (getRight() < viewWidth) {
				x = viewWidth - getRight();
			}
		}

		moveBy(x, y);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Seeds fitWidth with the laid-out width, fits to the bitmap, then stores the fitted width
		// as the zoom baseline; animation flags are cleared so the first centering is immediate.
		if(fitWidth==0){
			fitWidth=(right-left);
			layoutToFit();
			fitWidth=getWidth();
			animFlags=0;
			center();
			animFlags=3;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TOUCH_DRAG;
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			downX = (int) event.getX();
			downYOffset = lastRawY - this.getTop();

			if (event.getPointerCount() == 2) {
				startDistance = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			touchMode = STEP_NONE;
			// Reshapes to the bitmap's aspect first, then clamps the zoom; centering runs here
			// only when zoomToFit made no change.
			layoutToFit();
			if (!zoomToFit()) {
				this.center();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_DRAG) {
				// The new position comes from the previously stored raw point minus the finger's
				// offset inside the view.
				int top = lastRawY - downYOffset;
				int left = lastRawX - downX;
				int right = left + getWidth();
				int bottom = top + getHeight();

				layoutFrame(left, top, right, bottom);

				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
			} else if (touchMode == TOUCH_ZOOM && spacing(event) > 10f) {
				newDistance = spacing(event);
				float step = newDistance - startDistance;
				// Steps happen only after the spread changes by more than 5 px; resetting
				// startDistance makes each further 5 px produce another step.
				if (step != 0F && Math.abs(step)>5.0f) {
					if (step > 0) {
						zoomStep(maxZoomFactor, ZOOM_IN);
					} else {
						zoomStep(maxZoomFactor, ZOOM_OUT);
					}
					startDistance = newDistance;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends zoom and drag alike, so the remaining finger moves
			// nothing until a new ACTION_DOWN.
			touchMode = STEP_NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			zoomRatio=midPoint(event);
			// Pivot is the midpoint as a fraction of the view: a midpoint at x 100 in a 400 px
			// view gives 0.25, and zoomRatio[0] becomes 0.25 * 0.06 = 0.015, so a step adds 1.5%
			// on the left and 4.5% on the right.
			pivotX=zoomRatio[0]/getWidth();
			pivotY=zoomRatio[1]/getHeight();
			
			zoomRatio[0]=zoomRatio[0] / this.getWidth() * maxZoomFactor;
            zoomRatio[1]=zoomRatio[1] / this.getHeight() * maxZoomFactor;
            
			float distance = spacing(event);
			// Pinches with fingers closer than 10 px never enter zoom mode.
			if (distance > 10f) {
				touchMode = TOUCH_ZOOM;
				startDistance = spacing(event);
			}
			break;
		}

		return true;
	}
	
    /**
     * Requires zoomRatio from an earlier ACTION_POINTER_DOWN; setFrame changes the bounds without
     * a layout pass.
     */
    private void zoomStep(float zoomFactor, int zoomType) {
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;
        
        if (zoomType == ZOOM_IN) {
    		left = getLeft() - (int) (getWidth() * zoomRatio[0]);
			top = getTop() - (int) (getHeight() * zoomRatio[1]);
			right = getRight() + (int) (getWidth() * (maxZoomFactor - zoomRatio[0]));
			bottom = getBottom() + (int) (getHeight() * (maxZoomFactor - zoomRatio[1]));
        } else if (zoomType == ZOOM_OUT){
            left = getLeft() + (int) (getWidth() * zoomRatio[0]);
            top = getTop() + (int) (getHeight() * zoomRatio[1]);
            right = getRight() - (int) (getWidth() * (maxZoomFactor - zoomRatio[0]));
            bottom = getBottom() - (int) (getHeight() * (maxZoomFactor - zoomRatio[1]));
        }
        
    	this.setFrame(left, top, right, bottom);
    }
    
	private void layoutFrame(int l, int t, int r, int b) {
		layout(l, t, r, b);
	}
}
