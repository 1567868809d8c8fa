/*
 * Sizes MessageTabFragment's tab underline from the measured tab header width: a third of it
 * becomes tabOnePosition and twice that becomes tabTwoPosition, and the underline's LayoutParams
 * are set from these values and written back.
 */
package com.pritano.droid.message;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pritano.droid.R;

class ViewWidthUpdater implements Runnable {

  final MessageTabFragment outer;
  private final Bundle savedState;

  ViewWidthUpdater(MessageTabFragment outer, Bundle savedState) {
    this.outer = outer;
    this.savedState = savedState;
  }

  @Override
  public void run() {
    // getWidth is 0 before the header has been laid out, and then both positions and the underline
    // width come out as 0.
    int tabHeadWidth = outer.tabHead.getWidth();
    int bottomLineWidth = outer.bottomLine.getLayoutParams().width;
    // Example: a 1080-pixel header gives 360 and 720; a 1000-pixel header gives 333 and 666,
    // because the cast drops the fraction.
    outer.tabOnePosition = (int) (tabHeadWidth / 3.0);
    outer.tabTwoPosition = outer.tabOnePosition * 2;
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) outer.bottomLine.getLayoutParams();
    // On a fresh start the underline becomes one tab wide. On a restore it is shifted under
    // currentIndex, also one tab wide, and that tab turns red. An index outside 0..2 leaves the
    // colours as they are.
    if (savedState == null) {
      params.width = outer.tabOnePosition;
    } else {
      params.width = outer.tabOnePosition;
      // Example: currentIndex 2 with tabOnePosition 360 puts the underline at leftMargin 720.
      params.leftMargin = outer.tabOnePosition * outer.currentIndex;
      switch (outer.currentIndex) {
        case 0:
          outer.likeTab.setTextColor(outer.resources.getColor(R.color.text_no_edit));
          outer.notifyTab.setTextColor(outer.resources.getColor(R.color.text_no_edit));
          outer.replyTab.setTextColor(outer.resources.getColor(R.color.text_red));
          break;
        case 1:
          outer.replyTab.setTextColor(outer.resources.getColor(R.color.text_no_edit));
          outer.notifyTab.setTextColor(outer.resources.getColor(R.color.text_no_edit));
          outer.likeTab.setTextColor(outer.resources.getColor(R.color.text_red));
          break;
        case 2:
          outer.replyTab.setTextColor(outer.resources.getColor(R.color.text_no_edit));
          outer.likeTab.setTextColor(outer.resources.getColor(R.color.text_no_edit));
          outer.notifyTab.setTextColor(outer.resources.getColor(R.color.text_red));
          break;
        default:
          break;
      }
    }
    // The params object is set back on the view so the new width and margin take effect.
    outer.bottomLine.setLayoutParams(params);
  }

}
