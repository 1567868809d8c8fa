/*
 * Handles the result of submitting a reply. On success it clears the input, counts the post,
 * schedules hiding the keyboard, refreshes the reply list, restores the default hint and shows a
 * success toast. On error it shows a one-button failure alert. onFinish re-enables the send button
 * and closes the progress HUD in both cases.
 */
package com.pritano.droid.home.reply;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.AlertButtonDialog;
import com.pritano.droid.widget.ProgressHudDialog;

class ReplySubmitCallback extends ProtoRequest.SubmitReplyRequest {
    final ReplyPostActivity activity;
    private final ProgressHudDialog dialog;

    ReplySubmitCallback(ReplyPostActivity activity, ProgressHudDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        this.activity.sendButton.setEnabled(true);
        this.dialog.dismiss();
    }

    @Override
    protected void processError(VolleyError volleyError) {
        this.activity.sendButton.setEnabled(true);
        new AlertButtonDialog(this.activity, R.style.ProgressHUD).showSingleButtonDismiss(R.string.comment_failure);
    }

    @Override
    protected void processResponse() {
        this.activity.contentEdit.setText("");
        ReplyPostActivity target = this.activity;
        // postedCount tallies replies sent from this screen, one per successful submit.
        target.postedCount = target.postedCount + 1;
        new Handler().postDelayed(new HideKeyboardRunnable(this), 200L);
        // REFRESH reloads the list so the new reply can show up; passing null means no follow-up
        // runs afterward.
        this.activity.loadReplies(Proto.LoadType.REFRESH, null);
        // Restores the default hint, replacing any reply-target hint that ShowKeyboardRunnable set
        // from hintText.
        this.activity.contentEdit.setHint(this.activity.getString(R.string.comment_tips));
        this.activity.showToast(R.string.comment_sucess);
    }
}
