/*
 * Drags a sticker view with one finger and moves its handle and delete views by the same offset,
 * so they stay attached. Each event first goes to a GestureDetector, whose listener turns single
 * taps into OnStickerClickListener calls. Events the detector does not report as handled fall
 * through to the drag logic. ACTION_DOWN saves the raw touch point and the left and top margins of
 * all three views, and each ACTION_MOVE applies the raw offset since that point to the saved
 * margins. Pointer counts go to OnMultiFingerListener, and accepted moves go to
 * StickerPosListener.
 */
package com.pritano.droid.post.sticker;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class StickerOnTouchListener implements View.OnTouchListener {
	
	GestureDetector gestureDetector;
	/**
	 * Display width in pixels, read once at construction; it bounds the margins that a move may
	 * set.
	 */
	private final int screenWidth;

	private View mDeleteView, mFrameView, mPushView;
	StickerOnTouchListener(View pushView, View deleteView, View frameView) {

		this.mPushView = pushView;
		this.mDeleteView = deleteView;
		this.mFrameView = frameView;
		gestureDetector = new GestureDetector(pushView.getContext(), new MyGestureListener(pushView.getContext(), null));
		DisplayMetrics dm = mPushView.getContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}
	
	
	/**
	 * When true, every touch makes the handle, delete and frame views visible again.
	 */
	private boolean isTouchCanVisibleFrame = true;
	public void setIsTouchCanVisibleFrame(boolean isTouchCanVisibleFrame) {
		this.isTouchCanVisibleFrame = isTouchCanVisibleFrame;
	}
	
	private OnMultiFingerListener onMultiFingerListener;
	public void setOnMultiFingerListener(OnMultiFingerListener omfl) {
		this.onMultiFingerListener = omfl;
	}
	// 位置信息改变的listener
	private StickerPosListener stickerPosListener;

	public void setStickerPosListener(StickerPosListener listener) {
		this.stickerPosListener = listener;
	}
	
	private OnStickerClickListener listener;
	public void setStickCilckListener(OnStickerClickListener listener) {
		this.listener = listener;
	}



	private void setVisibleOfOtherView(int visible) {
		mDeleteView.setVisibility(visible);
		mPushView.setVisibility(visible);
		mFrameView.setVisibility(visible);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// This runs before gesture detection, so even a tap shows the handle, delete and frame
		// views again.
		if (isTouchCanVisibleFrame) {
			setVisibleOfOtherView(View.VISIBLE);
		}

			boolean isBubble = false;
			// A true result means the detector handled the event, so the drag steps are skipped
			// and true is returned. Otherwise onTouch returns false, which lets the view's own
			// onTouchEvent run.
			if (gestureDetector.onTouchEvent(event)) {
				isBubble = true;
			} else {
				// touch event 监听
				if (onMultiFingerListener != null) {
					// Reports the pointer count for every event that reaches this branch, moves
					// included; ACTION_UP then reports 0.
					onMultiFingerListener
							.onMultiFinger(event.getPointerCount());
				}
				// ACTION_MASK strips the pointer index, so secondary-pointer down and up events
				// match no case and only the count report above runs for them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Layout params are fetched once and then changed in place. The cast requires
					// each view to sit in a FrameLayout.
					if (viewLP == null)
						viewLP = (FrameLayout.LayoutParams) v.getLayoutParams();
					if (pushBtnLP == null)
						pushBtnLP = (FrameLayout.LayoutParams) mPushView
								.getLayoutParams();
					if (deleteBtnLP == null)
						deleteBtnLP = (FrameLayout.LayoutParams) mDeleteView
								.getLayoutParams();
					// Raw screen coordinates are used because the dragged view itself moves, and
					// view-relative coordinates would shift under the finger.
					pushPoint = getRawPoint(event);
					lastImgLeft = viewLP.leftMargin;
					lastImgTop = viewLP.topMargin;
					lastPushBtnLeft = pushBtnLP.leftMargin;
					lastPushBtnTop = pushBtnLP.topMargin;
					lastDeleteBtnLeft = deleteBtnLP.leftMargin;
					lastDeleteBtnTop = deleteBtnLP.topMargin;
					break;
				case MotionEvent.ACTION_MOVE:
					Point newPoint = getRawPoint(event);
					// Example: a down at raw (100, 200) with margins (50, 80), then a move to
					// (130, 190), gives moveX 30 and moveY -10. The sticker's margins become (80,
					// 70), and both buttons shift by the same amount.
					float moveX = newPoint.x - pushPoint.x;
					float moveY = newPoint.y - pushPoint.y;
					int pasterLeft = (int) (lastImgLeft + moveX);
					int pasterTop = (int) (lastImgTop + moveY);
					// The new left margin must lie between minus half the view's width and
					// screenWidth minus half its width. The top margin must lie between minus half
					// its height and screenWidth minus half its height. With width 200 and
					// screenWidth 1080, left may range from -100 to 980.
					if(pasterLeft >= (0 - v.getWidth() / 2) && pasterLeft <= (screenWidth - v.getWidth() / 2) && pasterTop >= (0 - v.getHeight() / 2) && pasterTop <= (screenWidth - v.getHeight() / 2)) {
					viewLP.leftMargin = pasterLeft;
					viewLP.topMargin = pasterTop;
					v.setLayoutParams(viewLP);
					// push
					pushBtnLP.leftMargin = (int) (lastPushBtnLeft + moveX);
					pushBtnLP.topMargin = (int) (lastPushBtnTop + moveY);
					mPushView.setLayoutParams(pushBtnLP);
					// delete
					deleteBtnLP.leftMargin = (int) (lastDeleteBtnLeft + moveX);
					deleteBtnLP.topMargin = (int) (lastDeleteBtnTop + moveY);
					mDeleteView.setLayoutParams(deleteBtnLP);
					if (stickerPosListener != null) {
						stickerPosListener.onStickMove(viewLP.leftMargin,
								viewLP.topMargin);
						} 
					} else {
						// A rejected move changes no view and skips the position callback. The
						// down-time point and margins are kept, so the next move is still measured
						// from the down point and sliding back into range resumes the drag.
						return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (onMultiFingerListener != null) {
						onMultiFingerListener.onMultiFinger(0);
					}
					break;
				
				}
			}
		return isBubble;
	}
	// for point move
	Point pushPoint;
	/**
	 * Snapshot taken on ACTION_DOWN: the cached layout params of the dragged view, handle and
	 * delete view, and their margins at that moment.
	 */
	FrameLayout.LayoutParams viewLP;
	int lastImgLeft;
	int lastImgTop;
	FrameLayout.LayoutParams pushBtnLP;
	int lastPushBtnLeft;
	int lastPushBtnTop;
	FrameLayout.LayoutParams deleteBtnLP;
	int lastDeleteBtnLeft;
	int lastDeleteBtnTop;
	
	private Point getRawPoint(MotionEvent event) {
		return new Point((int) event.getRawX(), (int) event.getRawY());
	}
	/**
	 * Forwards single taps to the outer click listener, passing the view given at construction.
	 * Returning false leaves the tap unhandled in the detector's result.
	 */
	private class MyGestureListener  extends  GestureDetector.SimpleOnGestureListener {
		
		private final Context context;
		private final View view;

		private MyGestureListener(Context context, View view) {
			this.context = context;
			this.view = view;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (listener != null) {
				listener.onStickerClick(view);
			}
			return false;
		}	
	}
}
