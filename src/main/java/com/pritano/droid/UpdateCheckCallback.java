/*
 * Decides how an available update is presented, based on the server's update info. A result of
 * "mandatory" shows a dialog with the server's prompt, whose button downloads the update.
 * Otherwise the update agent's standard dialog appears only on some launches, and the response is
 * recorded on the activity as pending. Request errors are dropped.
 */
package com.pritano.droid;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.AlertButtonDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

class UpdateCheckCallback extends ProtoRequest.UpdateInfoRequest {
    /**
     * The response is the update agent's own result; the server request only decides how it is
     * shown.
     */
    UpdateCheckCallback(MainActivity activity, UpdateResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    protected void processResponse() {
        if (((Proto.UpdateInfo) getResponse()).getResult().equals("mandatory")) {
            AlertButtonDialog dialog = new AlertButtonDialog(activity, R.style.ProgressHUD);
            dialog.showUpdateButton(((Proto.UpdateInfo) getResponse()).getPrompt(),
                    new DownloadClickListener(this, dialog, response));
        } else if (1 == (activity.launchCount % 5)) {
            UmengUpdateAgent.showUpdateDialog(activity, response);
            activity.pendingUpdate = response;
        }
    }

    @Override
    protected void processError(VolleyError error) {

    }

    final MainActivity activity;
    private final UpdateResponse response;
}
