/*
 * Starts the stored animation on a whole RelativeLayout when run, which animates all of the
 * layout's children together.
 */
package com.pritano.droid.splash;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class LayoutAnimationRunnable implements Runnable {
	
	LayoutAnimationRunnable(final RelativeLayout layout, final Animation animation) {
		this.layout = layout;
		this.animation = animation;
	}

	private final RelativeLayout layout;
	private final Animation animation;
	
	@Override
	public void run() {
		layout.startAnimation(animation);
	}
	
}
