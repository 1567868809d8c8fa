package com.pritano.droid.splash;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Starts the text fade when run; posted with a 300 ms delay on page three.
 */
final class TextAnimationRunnable implements Runnable {
	
	private final ImageView view;
	private final Animation animation;

	TextAnimationRunnable(final ImageView target, final Animation animation) {
		this.view = target;
		this.animation = animation;

	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
	
}
