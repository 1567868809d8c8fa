/*
 * Runnable that dismisses the progress dialog it was built with each time it runs; it also keeps a
 * reference to the activity.
 */
package com.pritano.droid.find;

import com.pritano.droid.widget.ProgressHudDialog;

class SubAlbumDismissRunnable implements Runnable {

    private final ProgressHudDialog dialog;
    final FindSubAlbumActivity activity;

    SubAlbumDismissRunnable(final FindSubAlbumActivity activity, final ProgressHudDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
