/*
 * Dismisses the share popup when a touch is released above the top of its pop_layout panel, e.g.
 * top 600 and release at y 250. Every event is consumed, so the release reaches this listener.
 */
package com.pritano.droid.home.more;

import android.view.MotionEvent;
import android.view.View;

import com.pritano.droid.R;

class PopupTouchListener implements View.OnTouchListener {
  final SharePopupWindow popup;

  PopupTouchListener(SharePopupWindow popup) {
    this.popup = popup;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
    int y = (int) event.getY();
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (y < height) {
        popup.dismiss();
      }
    }
    return true;
  }
}
