package com.pritano.droid.widget;

import android.view.animation.Animation;

/**
 * Recenters the view once the zoom-back animation of zoomToFit has played.
 */
class ZoomAnimationListener implements Animation.AnimationListener {
	final DragZoomImageView view;

	ZoomAnimationListener(DragZoomImageView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.center();
	}
}
