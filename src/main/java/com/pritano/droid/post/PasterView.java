/*
 * Manages draggable sticker images placed on a FrameLayout; the class is a helper, not a View
 * itself. addImageViewToScreen creates an image at given margins, records the spot in a shared
 * TagModel and attaches one shared touch listener. That listener feeds a gesture detector, and a
 * tap it reports opens a delete prompt. Other touches drag the view, clamped to the screen width
 * and the root's height, and on release the position is written back into the layout margins and
 * the model. Each add replaces gestureDetector and pasterImageView, so later calls such as
 * setIsAllowTouchMove act on the newest image.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.Clog;
import com.pritano.droid.widget.PromptDialog;

public class PasterView {
	/**
	 * One model for all images: it holds the top-left of the image most recently added or dropped.
	 */
	private final TagModel subjectModel = new TagModel();
	private final Context context;
	private final OnCreateImageListener listener;
	private GestureDetector gestureDetector;
	private ImageView pasterImageView;
	/**
	 * A single instance serves every image, so its lastX/lastY belong to whichever drag is in
	 * progress.
	 */
	private final PasterTouchListener pasterTouchListener = new PasterTouchListener();
	/**
	 * The right-hand drag bound is the display width, not the root layout's width.
	 */
	private final int screenWidth;
	private View touchedView;
	
	public PasterView(Context context, FrameLayout rootLayout, OnCreateImageListener listener) {
		this.context = context;
		this.rootLayout = rootLayout;
		this.listener = listener;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
	}

	public ImageView addImageViewToScreen(int x, int y) {
		pasterImageView = new ImageView(context);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Margins set the position within the FrameLayout; ACTION_UP writes the dragged position
		// back into them, so a later layout pass does not move the image back.
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		pasterImageView.setLayoutParams(layoutParams);
		rootLayout.addView(pasterImageView);

		subjectModel.setCurrentXPoint(layoutParams.leftMargin);
		subjectModel.setCurrentYPoint(layoutParams.topMargin);

		// A new detector replaces the previous one; taps are reported for the view being touched.
		gestureDetector = new GestureDetector(context, new MyGestureListener(context, pasterImageView));
		pasterImageView.setOnTouchListener(pasterTouchListener);

		if (pasterImageView != null) {
			// A click listener makes the view clickable, so its own onTouchEvent consumes
			// ACTION_DOWN and the view keeps getting the rest of the gesture even though onTouch
			// returns false.
			pasterImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		return pasterImageView;
	}

	class PasterTouchListener implements View.OnTouchListener {
		int lastX;
		int lastY;

		public PasterTouchListener() {

		}

		public boolean onTouch(final View v, MotionEvent event) {

			// Stored before the detector runs, so onSingleTapUp reports the image actually touched
			// rather than only the one the detector was built for.
			touchedView = v;
			boolean isSignal = gestureDetector.onTouchEvent(event);
			if (isSignal) {
				// a single tap asks whether to delete the paster
				final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
				dialog.showDouble(R.string.delete_paster_tips, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Removes the touched image only; subjectModel still holds its last
						// position.
						rootLayout.removeView(v);
					}
				}, R.string.confirm, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, R.string.cancel);
				return true;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used because the view itself moves during the drag,
				// which would shift view-relative coordinates.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				// Each clamp keeps the size and moves the opposite edge. Example: with screenWidth
				// 720 and a 100-wide view, left 650 gives right 750, which is clamped to right 720
				// and left 620.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > rootLayout.getHeight()) {
					bottom = rootLayout.getHeight();
					top = bottom - v.getHeight();
				}
				// layout() moves the view only until the next layout pass; the margins set on
				// ACTION_UP make the move last.
				v.layout(left, top, right, bottom);

				// Resetting the reference point each move makes dx and dy the change since the
				// last event, not since the touch started.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				break;
			case MotionEvent.ACTION_UP:
				subjectModel.setCurrentXPoint(v.getLeft());
				subjectModel.setCurrentYPoint(v.getTop());
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
				layoutParams.leftMargin = v.getLeft();
				layoutParams.topMargin = v.getTop();
				v.setLayoutParams(layoutParams);
				break;
			}

			// Returning false lets the view's own touch handling run as well; see the click
			// listener set in addImageViewToScreen.
			return false;
		}

	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final View view;
		private final Context context;

		MyGestureListener(Context context, View view) {
			this.context = context;
			this.view = view;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Clog.d("tody test", "onSingleTapUp click in VreateImageView");

			// Falls back to the view the detector was created for if no touch has been recorded
			// yet.
			listener.onCreateImageClick(touchedView != null ? touchedView : view);
			return false;
		}
	}
	
	public TagModel getSubjectModel() {
		return subjectModel;
	}
	
	public interface OnCreateImageListener {
		public void onCreateImageClick(View v);
	}

	public ImageView getPasterView(){
		return pasterImageView;
	}

	private final FrameLayout rootLayout;

	/**
	 * Acts only on the most recently added image; earlier images keep their touch listener either
	 * way.
	 */
	public void setIsAllowTouchMove(boolean isAllow) {
		if (isAllow) {

			if (pasterImageView != null) {
				pasterImageView.setOnTouchListener(pasterTouchListener);
			}
		} else {

			if (pasterImageView != null) {
				pasterImageView.setOnTouchListener(null);
			}
		}
	}

}
