/*
 * Sizes the tab indicator from the measured tab bar width and stores the offsets used for tab
 * positions.
 */
package com.pritano.droid.mine.following;

import android.widget.LinearLayout;

class TabIndicatorLayoutRunnable implements Runnable {
		final FollowingActivity activity;

		TabIndicatorLayoutRunnable(FollowingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			int tabWidth = activity.homeHeadTabLL.getWidth();

			int indicatorWidth = activity.tabLineRL.getLayoutParams().width;
			// The offset uses the indicator's width from before the resize below. With a 720 px
			// bar and a 100 px indicator, offset is (360 - 100) / 2 = 130, position_one is 360 and
			// position_two is 720.
			activity.offset = (int) ((tabWidth / 2.0 - indicatorWidth) / 2.0);
			activity.position_one = (int) (tabWidth / 2.0);
			activity.position_two = activity.position_one * 2;

			LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) activity.tabLineRL
					.getLayoutParams();
			indicatorLayoutParams.width = activity.position_one;
			activity.tabLineRL.setLayoutParams(indicatorLayoutParams);
		}
	}
