/*
 * Shows three image views in one step and starts animations on the first and third. The second
 * view becomes visible without animating.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class GroupShowRunnable implements Runnable {

	final GroupAnimationListener listener;
	private final ImageView firstView;
	private final ImageView secondView;
	private final ImageView thirdView;
	private final Animation firstAnimation;
	private final Animation secondAnimation;

	GroupShowRunnable(final GroupAnimationListener listener, 
			final ImageView firstView, 
			final ImageView secondView,
			final ImageView thirdView, 
			final Animation firstAnimation, 
			final Animation secondAnimation) {
		this.listener = listener;
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
		this.firstAnimation = firstAnimation;
		this.secondAnimation = secondAnimation;
	}

	@Override
	public void run() {
		// All three views become visible before any animation starts. When GroupAnimationListener
		// posts this, these fields hold its second, third and fourth views.
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.VISIBLE);
		thirdView.setVisibility(View.VISIBLE);
		firstView.startAnimation(firstAnimation);
		thirdView.startAnimation(secondAnimation);
	}
	
}
