/*
 * Starts the stored animation on one image view when run. It does not change visibility, so the
 * view must already be shown.
 */
package com.pritano.droid.splash;

import android.view.animation.Animation;
import android.widget.ImageView;

final class Label1AnimationRunnable implements Runnable {
	
	private final ImageView view;
	private final Animation animation;

	Label1AnimationRunnable(final ImageView target, final Animation animation) {
		this.view = target;
		this.animation = animation;
	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
	
}
