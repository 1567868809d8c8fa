/*
 * Confirm handler of the report dialog: it closes the dialog, then opens ReportActivity for the
 * chosen reply's id, tagged with the type string "reply".
 */
package com.pritano.droid.home.reply;

import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.home.more.ReportActivity;
import com.pritano.droid.widget.AlertButtonDialog;

class ReportConfirmListener implements View.OnClickListener {
    final ReportClickListener parent;
    private final AlertButtonDialog dialog;
    private final Proto.Reply reply;

    ReportConfirmListener(ReportClickListener parent, AlertButtonDialog dialog, Proto.Reply reply) {
        this.parent = parent;
        this.dialog = dialog;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The reply was captured when the dialog opened, so the report names that reply even if
        // the list changes in the meantime.
        ReportActivity.start(this.parent.holder.adapter.activity, 128,
                this.reply.getRid(),
                "reply");

    }
}
