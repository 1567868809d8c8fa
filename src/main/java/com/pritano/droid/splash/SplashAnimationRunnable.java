package com.pritano.droid.splash;

import android.view.animation.Animation;

final class SplashAnimationRunnable implements Runnable {
	
	SplashAnimationRunnable(final SplashActivity activity, final Animation logoAnimation, final Animation layoutAnimation) {
		this.activity = activity;
		this.logoAnimation = logoAnimation;
		this.layoutAnimation = layoutAnimation;
	}
	
	final SplashActivity activity;
	private final Animation logoAnimation;
	private final Animation layoutAnimation;

	@Override
	public void run() {
		// Reads logoIV and splashLL from the activity when run, so both must be looked up
		// before this is posted.
		activity.logoIV.startAnimation(this.logoAnimation);
		activity.splashLL.startAnimation(this.layoutAnimation);
	}

}
