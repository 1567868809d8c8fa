package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Reveals three views at once, but only the first and third get an animation.
 */
final class GroupShowRunnable implements Runnable {

	final GroupAnimationListener listener;
	private final ImageView firstView;
	private final ImageView secondView;
	private final ImageView thirdView;
	private final Animation firstAnimation;
	private final Animation secondAnimation;

	GroupShowRunnable(final GroupAnimationListener l, 
			final ImageView o, 
			final ImageView t,
			final ImageView th, 
			final Animation a1, 
			final Animation a2) {
		this.listener = l;
		this.firstView = o;
		this.secondView = t;
		this.thirdView = th;
		this.firstAnimation = a1;
		this.secondAnimation = a2;
	}

	@Override
	public void run() {
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.VISIBLE);
		thirdView.setVisibility(View.VISIBLE);
		// The second view appears with no animation.
		firstView.startAnimation(firstAnimation);
		thirdView.startAnimation(secondAnimation);
	}
	
}
