/*
 * Runnable posted by BaseActivity2.showToastRes. When run, it cancels its toast, which ends the
 * message at the posting delay.
 */
package com.pritano.droid.base;

import android.widget.Toast;

class DelayedToastCancelTask implements Runnable {
  private final Toast toast;
  final BaseActivity2 activity;

  DelayedToastCancelTask(BaseActivity2 activity, Toast toast) {
    this.activity = activity;
    this.toast = toast;
  }

  @Override
  public void run() {
    toast.cancel();
  }
}
