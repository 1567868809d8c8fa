/*
 * When run, dismisses the progress dialog it was built with, and keeps a reference to the owning
 * history fragment alongside it.
 */
package com.pritano.droid.find.activities;

import com.pritano.droid.widget.ProgressHudDialog;

class HistoryDismissRunnable implements Runnable {
    final HistoryPosterFragment owner;
    private final ProgressHudDialog dialog;

    HistoryDismissRunnable(HistoryPosterFragment owner, ProgressHudDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
