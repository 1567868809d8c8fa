package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Shows the view, then starts its animation so the animation is seen.
 */
final class SingleShowRunnable implements Runnable {
	
	final GroupAnimationListener listener;
	private final ImageView view;
	private final Animation animation;
	
	SingleShowRunnable(final GroupAnimationListener l, 
			final ImageView target, 
			final Animation a) {
		this.listener = l;
		this.view = target; 
		this.animation = a;
	}

	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

}
