/*
 * When a tab animation ends, recolours MessageTabFragment's three tab labels for the tab at
 * position and then stores position as currentIndex. Position 0 is replyTab, 1 likeTab and 2
 * notifyTab: the target turns text_red and the tab at the old currentIndex turns text_no_edit.
 * Only the old tab is reset, so the third label keeps its colour.
 */
package com.pritano.droid.message;

import android.view.animation.Animation;

import com.pritano.droid.R;

class TabColorAnimationListener implements Animation.AnimationListener {

  final MessageTabFragment.TabPageChangeListener outer;
  private final int position;

  TabColorAnimationListener(MessageTabFragment.TabPageChangeListener outer, int position) {
    this.outer = outer;
    this.position = position;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Example: currentIndex 2 and position 0 set notifyTab to text_no_edit and replyTab to
    // text_red; when currentIndex already equals position, only the red step runs.
    switch (position) {
      case 0:
        if (outer.fragment.currentIndex == 1) {
          outer.fragment.likeTab.setTextColor(outer.fragment.resources.getColor(R.color.text_no_edit));
        } else if (outer.fragment.currentIndex == 2) {
          outer.fragment.notifyTab.setTextColor(outer.fragment.resources.getColor(R.color.text_no_edit));
        }
        outer.fragment.replyTab.setTextColor(outer.fragment.resources.getColor(R.color.text_red));
        break;
      case 1:
        if (outer.fragment.currentIndex == 0) {
          outer.fragment.replyTab.setTextColor(outer.fragment.resources.getColor(R.color.text_no_edit));
        } else if (outer.fragment.currentIndex == 2) {
          outer.fragment.notifyTab.setTextColor(outer.fragment.resources.getColor(R.color.text_no_edit));
        }
        outer.fragment.likeTab.setTextColor(outer.fragment.resources.getColor(R.color.text_red));
        break;
      case 2:
        if (outer.fragment.currentIndex == 0) {
          outer.fragment.replyTab.setTextColor(outer.fragment.resources.getColor(R.color.text_no_edit));
        } else if (outer.fragment.currentIndex == 1) {
          outer.fragment.likeTab.setTextColor(outer.fragment.resources.getColor(R.color.text_no_edit));
        }
        outer.fragment.notifyTab.setTextColor(outer.fragment.resources.getColor(R.color.text_red));
        break;
      default:
        break;
    }
    // Updated only after recolouring, because each case reads the old index; a position outside
    // 0..2 still becomes currentIndex with no colour change.
    outer.fragment.currentIndex = position;
  }
}
