/*
 * Sets two image views to GONE when run, so they stop drawing and also give up their space in the
 * layout.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.widget.ImageView;

final class HideTwoViewsRunnable implements Runnable {

	private final ImageView firstView;
	private final ImageView secondView;
	
	HideTwoViewsRunnable(final ImageView firstView, final ImageView secondView) {
		this.firstView = firstView;
		this.secondView = secondView;
	}

	@Override
	public void run() {
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.GONE);
	}

}
