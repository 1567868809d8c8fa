/*
 * Confirms leaving the app: a click closes the dialog first and then finishes the activity, so the
 * dialog is gone before the activity that owns it ends.
 */
package com.pritano.droid;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class ExitConfirmListener implements View.OnClickListener {
    ExitConfirmListener(MainActivity activity, AlertButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }

    final MainActivity activity;
    private final AlertButtonDialog dialog;
}
