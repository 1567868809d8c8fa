/*
 * Runnable that dismisses the given progress dialog when run, so the dismissal can be passed along
 * as a callback.
 */
package com.pritano.droid.find;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissChopDialogTask implements Runnable {
    final ChopStreamFragment activity;
    private final ProgressHudDialog dialog;

    DismissChopDialogTask(ChopStreamFragment activity, ProgressHudDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
