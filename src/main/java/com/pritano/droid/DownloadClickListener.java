/*
 * Button handler for the mandatory-update prompt: it closes the dialog, then hands the stored
 * update response to the update agent to download.
 */
package com.pritano.droid;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

class DownloadClickListener implements View.OnClickListener {
    DownloadClickListener(UpdateCheckCallback callback, AlertButtonDialog dialog, UpdateResponse response) {
        this.callback = callback;
        this.dialog = dialog;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UmengUpdateAgent.startDownload(callback.activity, response);
    }

    /**
     * Kept for its activity, which startDownload needs as the context.
     */
    final UpdateCheckCallback callback;
    private final AlertButtonDialog dialog;
    private final UpdateResponse response;
}
