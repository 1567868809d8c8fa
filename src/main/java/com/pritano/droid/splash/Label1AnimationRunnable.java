package com.pritano.droid.splash;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Starts the first label's animation when run; posted with a 100 ms delay on page three.
 */
final class Label1AnimationRunnable implements Runnable {
	
	private final ImageView view;
	private final Animation animation;

	Label1AnimationRunnable(final ImageView target, final Animation a) {
		this.view = target;
		this.animation = a;
	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
	
}
