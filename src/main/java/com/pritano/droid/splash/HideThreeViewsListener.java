/*
 * Removes three image views from the layout with GONE when the watched animation ends. The start
 * and repeat callbacks are empty.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class HideThreeViewsListener implements Animation.AnimationListener {
	
	private final ImageView firstView;
	private final ImageView secondView;
	private final ImageView thirdView;
	
	HideThreeViewsListener(final ImageView firstView, final ImageView secondView, final ImageView thirdView) {
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs only at the end, so the views stay visible for the full length of the watched
		// animation.
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.GONE);
		thirdView.setVisibility(View.GONE);
	}
	
}
