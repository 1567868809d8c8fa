/*
 * When run, dismisses the progress dialog it was built with, and keeps a reference to the fragment
 * alongside it.
 */
package com.pritano.droid.find;

import com.pritano.droid.widget.ProgressHudDialog;

class FindDismissRunnable implements Runnable {
    final FindFragment fragment;
    private final ProgressHudDialog dialog;

    FindDismissRunnable(FindFragment fragment, ProgressHudDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
