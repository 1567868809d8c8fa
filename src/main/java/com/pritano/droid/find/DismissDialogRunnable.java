/*
 * Runnable whose run dismisses the progress dialog given at construction; FindStreamFragment
 * passes one to its first load as the response callback.
 */
package com.pritano.droid.find;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogRunnable implements Runnable {
    private final ProgressHudDialog dialog;
    final FindStreamFragment fragment;

    DismissDialogRunnable(final FindStreamFragment fragment, final ProgressHudDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
