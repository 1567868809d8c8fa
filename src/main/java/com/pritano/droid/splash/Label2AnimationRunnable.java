/*
 * Starts its animation on the given image view when run. Visibility is left as it is, so a hidden
 * view shows nothing.
 */
package com.pritano.droid.splash;

import android.view.animation.Animation;
import android.widget.ImageView;

final class Label2AnimationRunnable implements Runnable {
	
	private final ImageView view;
	private final Animation animation;

	Label2AnimationRunnable(final ImageView target, final Animation animation) {
		this.view = target;
		this.animation = animation;

	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
	
}
