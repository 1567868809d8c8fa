package com.pritano.droid.find.search;

import android.widget.LinearLayout;

class TabLayoutMeasurer implements Runnable {
  final SearchActivity activity;

  TabLayoutMeasurer(SearchActivity extern) {
    activity = extern;
  }

  // Runs after layout so the tab header has its real width; the indicator
  // is stretched to half of it.
  @SuppressWarnings("deprecation")
  public void run() {
    int headWidth = activity.tabHeader.getWidth();
    int currentWidth = activity.tabIndicator.getLayoutParams().width;
    // Example: headWidth 720 and a current width of 100 give offset (360 - 100) / 2 = 130 and
    // indicatorWidth 360.
    double offset = (headWidth / 2.0 - currentWidth) / 2.0;
    activity.indicatorOffset = (int) offset;
    activity.indicatorWidth = (int) (headWidth / 2.0);
    activity.tabStripWidth = activity.indicatorWidth * 2;
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.tabIndicator.getLayoutParams();
    params.width = activity.indicatorWidth;
    // Reassigning the params requests a new layout at the half-header width.
    activity.tabIndicator.setLayoutParams(params);
  }
}
