/*
 * Closes the given progress dialog when run; refreshWithDialog passes one to loadData so its
 * dialog closes after the first refresh finishes.
 */
package com.pritano.droid.mine.following;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogRunnable implements Runnable {
    private final ProgressHudDialog progressDialog;
    final FollowingFragment fragment;

    DismissDialogRunnable(FollowingFragment fragment, ProgressHudDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        progressDialog.dismiss();
    }
}
