/*
 * Makes an image view visible and then starts its animation, when DelayedShowListener posts it.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class DelayedShowRunnable implements Runnable {
	
	final DelayedShowListener listener;
	private final ImageView view;
	private final Animation animation;
	
	DelayedShowRunnable(final DelayedShowListener listener, 
			final ImageView target, 
			final Animation animation) {
		this.listener = listener;
		this.view = target;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Visibility is set first so that the animation plays on a view that is shown.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

}
