/*
 * Click handler that only dismisses the dialog it was built with and leaves the activity running.
 */
package com.pritano.droid;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class DismissDialogListener implements View.OnClickListener {
    DismissDialogListener(MainActivity activity, AlertButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    final MainActivity activity;
    private final AlertButtonDialog dialog;
}
