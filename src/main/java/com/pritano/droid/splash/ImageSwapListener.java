/*
 * Replaces one image view with another when the watched animation ends. The current view is set to
 * GONE, and the next one is shown and starts the stored animation. Start and repeat do nothing.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageSwapListener implements Animation.AnimationListener {
	
	private final ImageView view;
	private final ImageView nextView;
	private final Animation animation;

	ImageSwapListener(final ImageView view, final ImageView nextView, final Animation animation) {
		this.view = view;
		this.nextView = nextView;
		this.animation = animation;
	}
	

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		// The next view is made visible before its animation starts, so the swap has no blank
		// frame.
		nextView.setVisibility(View.VISIBLE);
		nextView.startAnimation(this.animation);
	}
	
}
