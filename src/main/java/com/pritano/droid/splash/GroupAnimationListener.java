/*
 * Staggers how four image views appear once a watched animation starts. 250 ms after the start,
 * GroupShowRunnable shows the second, third and fourth views. 1000 ms after the start,
 * SingleShowRunnable shows the first view with the third animation. Repeat and end do nothing, so
 * every new start schedules both steps again.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class GroupAnimationListener implements Animation.AnimationListener {

	private final View root;
	private final ImageView firstView;
	private final ImageView secondView;
	private final ImageView thirdView;
	private final ImageView fourthView;
	private final Animation firstAnimation;
	private final Animation secondAnimation;
	private final Animation thirdAnimation;

	GroupAnimationListener(final View root, final ImageView firstView, final ImageView secondView, final ImageView thirdView, final ImageView fourthView,
			final Animation firstAnimation, final Animation secondAnimation, final Animation thirdAnimation) {
		this.root = root;
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
		this.fourthView = fourthView;
		this.firstAnimation = firstAnimation;
		this.secondAnimation = secondAnimation;
		this.thirdAnimation = thirdAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The arguments shift by position. secondView becomes GroupShowRunnable's firstView and
		// fourthView becomes its thirdView, so firstAnimation plays on secondView and
		// secondAnimation plays on fourthView, while thirdView only appears.
		root.postDelayed(new GroupShowRunnable(this, secondView, thirdView, fourthView, firstAnimation, secondAnimation),
				250);
		// This is posted on firstView itself, 750 ms after the group step, so the first view shows
		// last.
		firstView.postDelayed(new SingleShowRunnable(this, firstView, thirdAnimation), 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//nothing to be done here
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		//nothing to be done here
	}
}
