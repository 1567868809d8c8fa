/*
 * Starts a one-second timer each time the watched animation starts, after which
 * DelayedShowRunnable shows an image view and animates it.
 */
package com.pritano.droid.splash;

import android.view.animation.Animation;
import android.widget.ImageView;

final class DelayedShowListener implements Animation.AnimationListener {
	
	DelayedShowListener(final ImageView target, final Animation animation) {
		this.view = target;
		this.animation = animation;
	}

	private final ImageView view;
	private final Animation animation;

	@Override
	public void onAnimationStart(Animation animation) {
		// Posts the stored animation, not the one that just started, so the view plays its own
		// animation 1000 ms after the watched one begins.
		view.postDelayed(new DelayedShowRunnable(this, view, this.animation), 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//nothing to be done here
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		//nothing to be done here
	}

}
