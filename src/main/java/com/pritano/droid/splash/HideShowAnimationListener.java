/*
 * Swaps one image view for two when the watched animation ends. The first view is hidden, and the
 * second and third are shown and both start the same stored animation. Start and repeat do
 * nothing.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class HideShowAnimationListener implements Animation.AnimationListener {
	
	HideShowAnimationListener(final ImageView firstView, final ImageView secondView, final ImageView thirdView, final Animation animation) {
		this.firstView = firstView;
		this.secondView = secondView; 
		this.thirdView = thirdView;
		this.animation = animation;
	}
	
	private final ImageView firstView;
	private final ImageView secondView;
	private final ImageView thirdView;
	private final Animation animation;
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE also frees the first view's space in the layout.
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
		thirdView.setVisibility(View.VISIBLE);
		// Both views share one Animation object, so they run on the same timing.
		secondView.startAnimation(this.animation);
		thirdView.startAnimation(this.animation);
	}

}
