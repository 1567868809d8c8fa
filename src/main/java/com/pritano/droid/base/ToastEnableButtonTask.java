/*
 * Runnable posted by BaseActivity2.showToastThenEnable. When run, it cancels the toast and then
 * enables the given button, so the button becomes usable as the message goes away.
 */
package com.pritano.droid.base;

import android.widget.Button;
import android.widget.Toast;

class ToastEnableButtonTask implements Runnable {
  private final Toast toast;
  final BaseActivity2 activity;
  private final Button button;

  ToastEnableButtonTask(BaseActivity2 activity, Toast toast, Button button) {
    this.activity = activity;
    this.toast = toast;
    this.button = button;
  }

  @Override
  public void run() {
    toast.cancel();
    button.setEnabled(true);
  }
}
