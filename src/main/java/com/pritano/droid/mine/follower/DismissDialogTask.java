/*
 * Runnable that dismisses the ProgressHudDialog handed to its constructor when run, so a caller
 * can post the dismissal as a task.
 */
package com.pritano.droid.mine.follower;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogTask implements Runnable {

    final FollowerActivity activity;

    DismissDialogTask(FollowerActivity activity, ProgressHudDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    private final ProgressHudDialog dialog;

    @Override
    public void run() {
        dialog.dismiss();

    }
}
