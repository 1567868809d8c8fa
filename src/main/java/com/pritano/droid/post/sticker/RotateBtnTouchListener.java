/*
 * Scales and rotates a sticker view about its centre when a drag button is pulled, then
 * repositions a frame view, a delete view and the button to match. ACTION_DOWN stores the layout
 * params, the starting size, margins and angle, the touch point and the centre. Each ACTION_MOVE
 * measures against that stored state, so DOWN must come before any MOVE. Each applied move also
 * sends the new width, height, margins and rotation to the optional StickerPosListener.
 */
package com.pritano.droid.post.sticker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout.LayoutParams;

/**
 * Touch handler for a drag button that scales and rotates mPasterView around its centre.
 * mFrameView follows its size and angle, mDeleteView only its position, and the button is moved
 * to the rotated corner.
 */
class RotateBtnTouchListener implements OnTouchListener {
	private static final double PI = 3.14159265359;
	private View mPasterView, mFrameView, mDeleteView;
	private Point mViewCenter;

	private LayoutParams pushBtnLP;
	private LayoutParams frameLP;
	private LayoutParams deleteLP;
	private LayoutParams pasterLP;
	/** 上次触控点坐标 */
	float lastX = -1f, lastY = -1f;
	/** 按下时触控点在父布局中的坐标 */
	Point pushPoint;
	/** 上次触控时图片的宽和高 */
	int lastImgWidth, lastImgHeight;
	/** 上次触控时图片的左上角坐标 */
	int lastImgLeft, lastImgTop;
	/** 上次触控时图片的角度数 */
	int lastImgAngle;
	/** 上次触控时按钮左上角坐标 */
	int lastPushBtnLeft, lastPushBtnTop;
	/**
	 * 按钮的宽和高
	 */
	int pushImgWidth, pushImgHeight;
	/** 上次触控点相对于图片中心的的角度 */
	double lastComAngle;

	public RotateBtnTouchListener(View pasterView, View frameView,
			View deleteView) {
		mPasterView = pasterView;
		mFrameView = frameView;
		mDeleteView = deleteView;
	}

	// 位置信息改变的listener
	private StickerPosListener stickerPosListener;

	public void setStickerPosListener(StickerPosListener listener) {
		this.stickerPosListener = listener;
	}

	/** 贴图上按下的手指数 */
	int fingerNumber;

	public void setFingerNumber(int fingerNumber) {
		this.fingerNumber = fingerNumber;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			pushBtnLP = (LayoutParams) v.getLayoutParams();
			pasterLP = (LayoutParams) mPasterView.getLayoutParams();
			frameLP = (LayoutParams) mFrameView.getLayoutParams();
			deleteLP = (LayoutParams) mDeleteView.getLayoutParams();

			// This point is kept for the whole gesture, so every move's scale and angle are
			// measured from the press position, not from the previous move.
			pushPoint = getPushPoint(pushBtnLP, event);
			lastImgWidth = pasterLP.width;
			lastImgHeight = pasterLP.height;

			lastImgLeft = pasterLP.leftMargin;
			lastImgTop = pasterLP.topMargin;
			lastImgAngle = (int) mPasterView.getRotation();
	
			lastPushBtnLeft = pushBtnLP.leftMargin;
			lastPushBtnTop = pushBtnLP.topMargin;

			pushImgWidth = pushBtnLP.width;
			pushImgHeight = pushBtnLP.height;

			lastX = event.getRawX();
			lastY = event.getRawY();

			// The pivot uses the view's last laid-out bounds and stays fixed until the next press.
			refreshImageCenter();
			break;

		case MotionEvent.ACTION_MOVE:

			float rawX = event.getRawX();
			float rawY = event.getRawY();
			// Moves of under 5 px on both axes since the last accepted point are dropped to filter
			// jitter.
			if (lastX != -1 && Math.abs(rawX - lastX) < 5
					&& Math.abs(rawY - lastY) < 5) {
				break;
			}

			lastX = rawX;
			lastY = rawY;

			final Point pivotPoint = mViewCenter;
			final Point oldPushPoint = pushPoint;// 上次触控点坐标
			final Point newPushPoint = getPushPoint(pushBtnLP, event);// 当前触控点坐标

			float ldis = getDistance(pivotPoint, oldPushPoint);
			float cdis = getDistance(pivotPoint, newPushPoint);
			// Example: pressed 100 px from the centre and now 150 px away gives a ratio of 1.5, so
			// a 200x100 sticker becomes 300x150.
			float ratio = cdis / ldis;

			int newWidth = (int) (lastImgWidth * ratio);
			int newHeight = (int) (lastImgHeight * ratio);

			// Shifting by half the growth keeps the centre fixed; width 200 to 300 moves
			// leftMargin 50 px left.
			pasterLP.leftMargin = lastImgLeft - (newWidth - lastImgWidth) / 2;
			pasterLP.topMargin = lastImgTop - (newHeight - lastImgHeight) / 2;

			pasterLP.width = newWidth;
			pasterLP.height = newHeight;
			mPasterView.setLayoutParams(pasterLP);
			// The frame gets the same LayoutParams object, so its size and margins track the
			// sticker exactly.
			mFrameView.setLayoutParams(pasterLP);


			// The delete view stays at the unrotated top-left corner.
			deleteLP.leftMargin = pasterLP.leftMargin;
			deleteLP.topMargin = pasterLP.topMargin;
			mDeleteView.setLayoutParams(deleteLP);

			// detect angle
			double comAngle = Math.acos(((oldPushPoint.x - pivotPoint.x)
					* (newPushPoint.x - pivotPoint.x)
					+ (oldPushPoint.y - pivotPoint.y)
					* (newPushPoint.y - pivotPoint.y)) / (ldis * cdis)) * 180 / PI;

			// acos无法计算时，根据上次的角度取0或180
			if (Double.isNaN(comAngle)) {
				// NaN comes from rounding pushing the cosine outside [-1, 1] or from a zero
				// distance; the angle then snaps to 0 or 180, whichever lies nearer the previous
				// result.
				comAngle = !(lastComAngle < 90 || lastComAngle > 270) ? 180 : 0;
			} else if ((newPushPoint.y - pivotPoint.y)
					* (oldPushPoint.x - pivotPoint.x) < (oldPushPoint.y - pivotPoint.y)
					* (newPushPoint.x - pivotPoint.x)) {
				// acos only gives 0 to 180, so the cross-product sign decides the direction; a
				// negative sign turns 90 into 270.
				comAngle = 360 - comAngle;
			}

			lastComAngle = comAngle;

			// Example: a 300 degree start plus 90 swept gives 390 % 360 = 30.
			float newImgAngle = ((float) (comAngle + lastImgAngle)) % 360;


			mPasterView.setRotation(newImgAngle);
			mFrameView.setRotation(newImgAngle);

			Point imageRB = new Point(pasterLP.leftMargin
					+ newWidth, pasterLP.topMargin
					+ newHeight);
			// The button is centred on the sticker's bottom-right corner after it is turned about
			// the pivot.
			Point pt = getAnglePoint(pivotPoint, imageRB, newImgAngle);

			pushBtnLP.leftMargin = pt.x - pushImgWidth / 2;
			pushBtnLP.topMargin = pt.y - pushImgHeight / 2;

			v.setLayoutParams(pushBtnLP);

			if (stickerPosListener != null) {
				PositionInfo info = new PositionInfo();
				info.width = newWidth;
				info.height = newHeight;
				info.left = pasterLP.leftMargin;
				info.top = pasterLP.topMargin;
				info.rotate = newImgAngle;
				stickerPosListener.onStickRotate(info);
			}

			break;
		}

		// Returning false leaves the event unconsumed by this listener.
		return false;
	}

	/**
	 * 求当前图片中心坐标
	 */
	private void refreshImageCenter() {
		int centerX = mPasterView.getLeft() + mPasterView.getWidth() / 2;
		int centerY = mPasterView.getTop() + mPasterView.getHeight() / 2;
		mViewCenter = new Point(centerX, centerY);
	}

	/**
	 * 计算触控点在父布局中的坐标
	 */
	private Point getPushPoint(final LayoutParams pBtnLP, MotionEvent event) {
		// event.getX is relative to the button, so adding its margins gives parent coordinates.
		final int x = pBtnLP.leftMargin + (int) event.getX();
		final int y = pBtnLP.topMargin + (int) event.getY();
		return new Point(x, y);
	}

	/**
	 * 两点间距离，截断到两位小数
	 */
	private float getDistance(final Point p1, final Point p2) {
		// Example: 141.4213 is truncated to 141.42.
		return ((int) (Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y)) * 100)) / 100f;
	}

	/**
	 * Takes the point's direction from the pivot via acos of its x offset, adds angle in degrees,
	 * and returns the point at the same distance; pivot (0,0), point (100,0) and 90 give (0,100).
	 */
	private Point getAnglePoint(final Point pivotPoint, final Point anglePoint,
			float angle) {
		final float length = getDistance(pivotPoint, anglePoint);
		final double rAngle = angle * PI / 180;
		final int newX = (int) (pivotPoint.x + Math.cos(Math.acos((anglePoint.x - pivotPoint.x)
						/ length)
						+ rAngle)
						* length);
		final int newY = (int) (pivotPoint.y + Math.sin(rAngle
						+ Math.acos((anglePoint.x - pivotPoint.x) / length))
						* length);
		return new Point(newX, newY);
	}

}
