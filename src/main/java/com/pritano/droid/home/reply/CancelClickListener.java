/*
 * Cancel button handler for the report dialog built by ReportClickListener; a click only dismisses
 * that dialog, so no report is started.
 */
package com.pritano.droid.home.reply;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class CancelClickListener implements View.OnClickListener {
    final ReportClickListener parent;
    private final AlertButtonDialog dialog;

    CancelClickListener(ReportClickListener parent, AlertButtonDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

    }
}
