/*
 * A ListView that enlarges a header image when the user over-scrolls down past the top, and
 * shrinks it back on pull-up, on scroll, or when the finger lifts. Every resize sets the image and
 * a companion content view to the same height, kept between imageViewHeight (rest) and
 * drawableMaxHeight (maximum). overScrollBy hands touch over-scroll to scrollByListener,
 * onScrollChanged collapses the header as the list scrolls, and onTouchEvent lets touchListener
 * animate both views back on release and fire onTurn once the maximum was reached. Call
 * setParallaxImageView and setParallaxView first, then setViewsBounds once the drawable is set,
 * because zoom and the release animation stay off until the bounds exist.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritano.droid.R;

public class ParallaxScollListView extends ListView {

	/**
	 * Preset zoomRatio arguments for setViewsBounds; any ratio at or below 1.0 leaves the maximum
	 * at the drawable's fitted height.
	 */
	public static final double NO_ZOOM = 1.0;
	public static final double ZOOM_X2 = 1.2;

	/**
	 * Both bounds hold -1 until setViewsBounds runs; with drawableMaxHeight at -1 no measured
	 * height passes the zoom check, so over-scroll resizing stays off.
	 */
	private int drawableMaxHeight = -1;
	private int imageViewHeight = -1;
	private int defaultImageViewHeight = 0;

	/**
	 * Gates the release animation; set only by setViewsBounds.
	 */
	private boolean isCanTriggerTouch = false;

	private ImageView bgIV;
	private View contentView;

	/**
	 * the listeners
	 */
	private onTurnListener turnListener;

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ParallaxScollListView(Context context) {
		super(context);
		init(context);
	}

	public interface onTurnListener {
		public void onTurn();
	}

	public void setTurnListener(onTurnListener listener) {
		turnListener = listener;
	}

	private interface OnOverScrollByListener {
		public boolean overScrollBy(int deltaX, int deltaY,
				int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY,
				final boolean isTouchEvent);
	}

	private interface OnTouchEventListener {
		public void onTouchEvent(MotionEvent ev);
	}

	/**
	 * init
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Fallback rest height, used by setViewsBounds when the image has not been laid out yet.
		defaultImageViewHeight = context.getResources().getDimensionPixelSize(R.dimen.size_default_height);
	}

	/**
	 * Set when a pull-down reaches drawableMaxHeight and cleared by the release handler, so one
	 * zoom to the maximum gives one onTurn.
	 */
	private boolean isNeedToTurn = false;

	private OnOverScrollByListener scrollByListener = new OnOverScrollByListener() {

		@Override
		public boolean overScrollBy(int deltaX, int deltaY,
				int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY,
				final boolean isTouchEvent) {
			// Only touch-driven over-scroll is handled, and only while the image is no taller than
			// its maximum.
			if (bgIV.getHeight() <= drawableMaxHeight && isTouchEvent) {
				// pull down
				if (deltaY < 0) {
					// zooming
					if (bgIV.getHeight() - deltaY / 2 >= imageViewHeight) {

						if (bgIV.getHeight() - deltaY / 2 < drawableMaxHeight)
							bgIV.getLayoutParams().height = bgIV.getHeight() - deltaY / 2;
						else
							bgIV.getLayoutParams().height = drawableMaxHeight;

						bgIV.requestLayout();

						// Reads the height from before the pending layout, so the content view
						// gets the same value as the image.
						if (bgIV.getHeight() - deltaY / 2 < drawableMaxHeight)
							contentView.getLayoutParams().height = bgIV.getHeight() - deltaY / 2;
						else
							contentView.getLayoutParams().height = drawableMaxHeight;

						contentView.requestLayout();
						// 缩放到最大
						if (bgIV.getLayoutParams().height == drawableMaxHeight) {
							isNeedToTurn = true;
						}

						// False lets ListView's own overScrollBy still run after the resize.
						return false;
					}
				}
				// pull up
				else {
					// recover to the original height
					if (bgIV.getHeight() > imageViewHeight) {
						// Shrinks by the full delta, clamped to rest height: at 400 with rest 300,
						// deltaY 30 gives 370 and deltaY 150 gives 300.
						if (bgIV.getHeight() - deltaY > imageViewHeight)
							bgIV.getLayoutParams().height = bgIV.getHeight() - deltaY;
						else
							bgIV.getLayoutParams().height = imageViewHeight;

						bgIV.requestLayout();

						if (bgIV.getHeight() - deltaY > imageViewHeight)
							contentView.getLayoutParams().height = bgIV.getHeight() - deltaY;
						else
							contentView.getLayoutParams().height = imageViewHeight;

						contentView.requestLayout();
						// True makes the outer overScrollBy return without calling ListView's
						// implementation.
						return true;
					}
				}
			}
			return false;
		}
	};

	private OnTouchEventListener touchListener = new OnTouchEventListener() {

		@Override
		public void onTouchEvent(MotionEvent ev) {
			// Fires on finger release once bounds are set and the image is at least its rest
			// height.
			if (ev.getAction() == MotionEvent.ACTION_UP && isCanTriggerTouch
					&& imageViewHeight - 1 < bgIV.getHeight()) {

				/**
				 * recover image view
				 */
				ResetAnimimation frameAnimation = new ResetAnimimation(bgIV, imageViewHeight);
				frameAnimation.setDuration(300);
				bgIV.startAnimation(frameAnimation);

				/**
				 * recover content view
				 */
				ResetAnimimation containAnimation = new ResetAnimimation(contentView, imageViewHeight);
				containAnimation.setDuration(300);
				contentView.startAnimation(containAnimation);

				// The flag is cleared before the callback, so it fires once per zoom to the
				// maximum.
				if (isNeedToTurn) {
					isNeedToTurn = false;
					if (turnListener != null)
						turnListener.onTurn();
				}
			}
		}
	};

	/**
	 * Animates a view's layout height from its height at construction to the target; from 300 to
	 * 200, extraHeight is -100 and halfway gives 250.
	 */
	public class ResetAnimimation extends Animation {
		View view;
		int extraHeight;
		int originalHeight;
		int targetHeight;

		protected ResetAnimimation(View v, int target) {
			view = v;
			targetHeight = target;
			// Captured at construction, so the animation must be built after the resize it undoes.
			originalHeight = view.getHeight();
			extraHeight = targetHeight - originalHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			int newHeight = (int) (targetHeight - extraHeight * (1 - interpolatedTime));
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY,
			int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		boolean isCollapseAnimation = false;
		if (scrollByListener.overScrollBy(deltaX, deltaY,
				scrollX, scrollY,
				scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY,
				isTouchEvent) || isCollapseAnimation) {
			return true;
		}
		// Reached when the listener does not consume the over-scroll.
		return super.overScrollBy(deltaX, deltaY,
				scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (bgIV != null) {
			View view = (View) bgIV.getParent();
			// Runs when the header's parent has scrolled above the top padding while the image is
			// still enlarged; both views shrink by that overshoot, never below rest height.
			if (view.getTop() < getPaddingTop() && bgIV.getHeight() > imageViewHeight) {
				bgIV.getLayoutParams().height = Math.max(
						bgIV.getHeight() - (getPaddingTop() - view.getTop()),
						imageViewHeight);

				contentView.getLayoutParams().height = Math.max(
						bgIV.getHeight() - (getPaddingTop() - view.getTop()),
						imageViewHeight);
				// keep the header view pinned to the top while it shrinks
				view.layout(view.getLeft(), 0, view.getRight(), view.getHeight());
				bgIV.requestLayout();
				contentView.requestLayout();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The listener sees every event first; the event is still always passed on to ListView.
		touchListener.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}

	/**
	 * 设置放大的ImageView
	 * 
	 * @param iv
	 */
	public void setParallaxImageView(ImageView iv) {
		// CENTER_CROP keeps the image filling the view as its height changes.
		this.bgIV = iv;
		// 设置放大的类型
		bgIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void setParallaxView(View view) {
		this.contentView = view;
	}

	/**
	 * 设置ImageView的边界
	 * (@param zoomRatio 最大放大的倍数，如果不能放大，则设置为-1)
	 */
	public void setViewsBounds(double zoomRatio) {
		// 只能设置一次
		if (imageViewHeight == -1) {
			// The -1 guard means only the first call sets bounds; rest height is the measured
			// height, or the dimension resource if not yet measured.
			imageViewHeight = bgIV.getHeight();
			if (imageViewHeight <= 0) {
				imageViewHeight = defaultImageViewHeight;
			}
			// 图片宽度与ImageView宽度之比
			// Before layout the width is 0, so fall back to the screen width.
			int viewWidth = bgIV.getWidth() > 0 ? bgIV.getWidth() : getResources().getDisplayMetrics().widthPixels;
			// Maximum is the drawable's height when scaled to the view width, times zoomRatio: a
			// 1000x500 drawable in a 500-wide view gives ratio 2.0, height 250, and 300 at ratio
			// 1.2.
			double ratio = (double) bgIV.getDrawable().getIntrinsicWidth() / (double) viewWidth;
			drawableMaxHeight = (int) (((double) bgIV.getDrawable().getIntrinsicHeight() / ratio) * (zoomRatio > 1.0 ? zoomRatio
					: 1.0));
			// Only after the bounds exist may a release run the reset animation.
			isCanTriggerTouch = true;
		}
	}
}
