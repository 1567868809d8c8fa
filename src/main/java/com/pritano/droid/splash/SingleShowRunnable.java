/*
 * Shows one image view and starts its animation when run. GroupAnimationListener posts it for its
 * first view 1000 ms after the start.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class SingleShowRunnable implements Runnable {
	
	final GroupAnimationListener listener;
	private final ImageView view;
	private final Animation animation;
	
	SingleShowRunnable(final GroupAnimationListener listener, 
			final ImageView target, 
			final Animation animation) {
		this.listener = listener;
		this.view = target; 
		this.animation = animation;
	}

	@Override
	public void run() {
		// The view is shown before it animates, because it may have been hidden until now.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

}
