/*
 * Click handler for the report action on one reply row. It looks up the reply at its stored
 * position and opens a two-button dialog. The confirm button starts a report through
 * ReportConfirmListener, and the cancel button only dismisses the dialog.
 */
package com.pritano.droid.home.reply;

import android.view.View;

import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.widget.AlertButtonDialog;

class ReportClickListener implements View.OnClickListener {
    final ReplyAdapter.ViewHolder holder;
    private final int position;

    ReportClickListener(ReplyAdapter.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Proto.Reply reply = this.holder.adapter.getItem(this.position);
        // If no reply exists at that position, the click does nothing.
        if (null != reply) {
            final AlertButtonDialog dlg = new AlertButtonDialog(this.holder.adapter.activity, R.style.ProgressHUD);
            dlg.configureTwoButtons(R.string.report_reply, new ReportConfirmListener(this, dlg, reply),
                    R.string.confirm, new CancelClickListener(this, dlg), R.string.cancel);
        }
    }
}
