/*
 * Runnable that dismisses a topic stream's progress dialog; loadInitialPage passes it as onDone,
 * so the dialog closes after the first page's gate opens.
 */
package com.pritano.droid.find;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogTask implements Runnable {
    final TopicStreamFragment fragment;
    private final ProgressHudDialog dialog;

    DismissDialogTask(TopicStreamFragment fragment, ProgressHudDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
