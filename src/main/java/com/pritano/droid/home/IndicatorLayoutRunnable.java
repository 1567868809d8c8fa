/*
 * Sizes and places the underline under three tab headers from the measured header row width, and
 * on restore also recolours the headers to match the saved tab index. It divides the width into
 * thirds, stored on the host as positionOne and positionTwo, sets the underline width to one third
 * and its left margin to the selected third, then applies the layout params.
 */
package com.pritano.droid.home;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pritano.droid.R;

class IndicatorLayoutRunnable implements Runnable {

    final HomeTabFragment host;
    private final Bundle savedState;

    IndicatorLayoutRunnable(HomeTabFragment host, Bundle savedState) {
        this.host = host;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        int totalWidth = host.tabHeadLayout.getWidth();
        int bottomLineWidth = host.bottomLine.getLayoutParams().width;

        // Each tab slot is one third of the header width, truncated; e.g. a 1080 px row gives
        // positionOne 360 and positionTwo 720, the start of the third slot.
        host.positionOne = (int) (totalWidth / 3.0);
        host.positionTwo = host.positionOne * 2;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) host.bottomLine.getLayoutParams();
        lp.width = host.positionOne;

        // With no saved state the underline starts under the middle tab, a margin of one third,
        // matching DefaultPageRunnable's page index 1; text colours are left as they are.
        if (savedState==null) {
            lp.leftMargin = host.positionOne;
        } else {
            // On restore the margin is currIndex thirds, e.g. index 2 with 360 px slots gives 720
            // px; the selected tab gets text_red and the other two text_no_edit.
            lp.leftMargin = host.positionOne * host.currIndex;
            switch (host.currIndex) {
                case 0:
                    host.tabTwo.setTextColor(host.resources.getColor(R.color.text_no_edit));
                    host.tabThree.setTextColor(host.resources.getColor(R.color.text_no_edit));
                    host.tabOne.setTextColor(host.resources.getColor(R.color.text_red));
                    break;
                case 1:
                    host.tabOne.setTextColor(host.resources.getColor(R.color.text_no_edit));
                    host.tabThree.setTextColor(host.resources.getColor(R.color.text_no_edit));
                    host.tabTwo.setTextColor(host.resources.getColor(R.color.text_red));
                    break;
                case 2:
                    host.tabOne.setTextColor(host.resources.getColor(R.color.text_no_edit));
                    host.tabTwo.setTextColor(host.resources.getColor(R.color.text_no_edit));
                    host.tabThree.setTextColor(host.resources.getColor(R.color.text_red));
                    break;
                // An index outside 0..2 keeps the margin computed above but changes no colours.
                default:
                    break;
            }
        }
        // The params are set back on the view so the new width and margin take effect.
        host.bottomLine.setLayoutParams(lp);
    }
}
