/*
 * Recolours the tab headers of the HomeTabFragment behind the page-change listener when the
 * animation towards a target tab ends. The tab that was current gets text_no_edit, the target gets
 * text_red, and currIndex is then set to the target. Only the previous tab is reset, so this
 * relies on currIndex still naming the tab being left when the animation finishes. For target 1
 * the recolouring also depends on b() of the API client returning true.
 */
package com.pritano.droid.home;

import android.view.animation.Animation;

import com.pritano.droid.R;

class TabAnimationListener implements Animation.AnimationListener {

    final HomeTabFragment.TabPageChangeListener pageListener;
    private final int position;

    TabAnimationListener(HomeTabFragment.TabPageChangeListener pageListener, int position) {
        this.pageListener = pageListener;
        this.position = position;
    }

    public void onAnimationEnd(Animation animation) {
        // currIndex is read before it is overwritten below, so it still names the tab being left;
        // e.g. moving from 2 to 0 resets tabThree and makes tabOne red.
        switch (position) {
            case 0:
                // When currIndex is already 0, no tab is reset and tabOne is just made red again.
                if (pageListener.fragment.currIndex == 1) {
                    pageListener.fragment.tabTwo.setTextColor(pageListener.fragment.resources.getColor(R.color.text_no_edit));
                } else if (pageListener.fragment.currIndex == 2) {
                    pageListener.fragment.tabThree.setTextColor(pageListener.fragment.resources.getColor(R.color.text_no_edit));
                }
                pageListener.fragment.tabOne.setTextColor(pageListener.fragment.resources.getColor(R.color.text_red));
                break;
            case 1:
                // Target 1 is recoloured only when b() returns true; otherwise the colours stay as
                // they were, although currIndex still becomes 1.
                if (pageListener.fragment.application.getApiClient().b()) {
                    if (pageListener.fragment.currIndex == 0) {
                        pageListener.fragment.tabOne.setTextColor(pageListener.fragment.resources.getColor(R.color.text_no_edit));
                    } else if (pageListener.fragment.currIndex == 2) {
                        pageListener.fragment.tabThree.setTextColor(pageListener.fragment.resources.getColor(R.color.text_no_edit));
                    }
                    pageListener.fragment.tabTwo.setTextColor(pageListener.fragment.resources.getColor(R.color.text_red));
                }
                break;
            case 2:
                if (pageListener.fragment.currIndex == 0) {
                    pageListener.fragment.tabOne.setTextColor(pageListener.fragment.resources.getColor(R.color.text_no_edit));
                } else if (pageListener.fragment.currIndex == 1) {
                    pageListener.fragment.tabTwo.setTextColor(pageListener.fragment.resources.getColor(R.color.text_no_edit));
                }
                pageListener.fragment.tabThree.setTextColor(pageListener.fragment.resources.getColor(R.color.text_red));
                break;
            // Positions outside 0..2 change no colours but are still stored as currIndex.
            default:
                break;
        }
        // Updated last, after recolouring, so the checks above see the previous tab.
        pageListener.fragment.currIndex = position;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
