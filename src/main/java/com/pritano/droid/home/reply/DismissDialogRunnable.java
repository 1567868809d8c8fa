/*
 * Runnable that dismisses one progress HUD dialog when run, so closing the dialog can be posted or
 * handed to other code.
 */
package com.pritano.droid.home.reply;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogRunnable implements Runnable {
    final ReplyPostActivity activity;
    private final ProgressHudDialog dialog;

    DismissDialogRunnable(ReplyPostActivity activity, ProgressHudDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
