/*
 * Swaps two RelativeLayouts when the watched animation ends. The old layout is set to GONE, and
 * the new one is shown and starts the stored animation. Start and repeat are empty.
 */
package com.pritano.droid.splash;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class LayoutSwapListener implements Animation.AnimationListener {
	
	LayoutSwapListener(final RelativeLayout oldLayout, final RelativeLayout newLayout, final Animation animation) {
		this.oldLayout = oldLayout;
		this.newLayout = newLayout;
		this.animation = animation;
	}
	
	private final RelativeLayout oldLayout;
	private final RelativeLayout newLayout;
	private final Animation animation;
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding comes first, so the two layouts are never both visible after the swap.
		oldLayout.setVisibility(View.GONE);
		newLayout.setVisibility(View.VISIBLE);
		newLayout.startAnimation(this.animation);
	}

}
