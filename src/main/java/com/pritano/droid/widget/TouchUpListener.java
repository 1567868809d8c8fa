/*
 * On ACTION_UP, when release is enabled and the header is at least minHeight tall, animates header
 * and content back to minHeight over 300 ms; if the pull had reached maxHeight, it clears
 * maxReached and calls releaseCallback once.
 */
package com.pritano.droid.widget;

import android.view.MotionEvent;

class TouchUpListener implements ParallaxScollListView.TouchListener {
	final ParallaxScollListView view;

	TouchUpListener(ParallaxScollListView view) {
		this.view = view;
	}

	@Override
	public void onTouchUp(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && view.releaseEnabled && (view.minHeight - 1) < view.headerView.getHeight()) {
			ParallaxScollListView.HeightAnimation headerAnim = view.new HeightAnimation(view.headerView, view.minHeight);
			headerAnim.setDuration(300);
			view.headerView.startAnimation(headerAnim);
			ParallaxScollListView.HeightAnimation contentAnim = view.new HeightAnimation(view.contentView, view.minHeight);
			contentAnim.setDuration(300);
			view.contentView.startAnimation(contentAnim);

			if (view.maxReached) {
				view.maxReached = false;
				if (view.releaseCallback != null) {
					view.releaseCallback.onRelease();
				}
			}
		}
	}

}
