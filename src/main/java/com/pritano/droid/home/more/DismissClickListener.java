/*
 * Dismisses the SharePopupWindow it holds on any click; the popup uses it for its cancel button.
 */
package com.pritano.droid.home.more;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final SharePopupWindow popup;

  DismissClickListener(SharePopupWindow popup) {
    this.popup = popup;
  }

  @Override
  public void onClick(View v) {
    popup.dismiss();
  }
}
