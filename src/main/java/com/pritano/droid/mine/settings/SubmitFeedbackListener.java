/*
 * Submit-button handler for feedback: it checks connectivity, then sends the trimmed text through
 * the application's API client with a FeedbackCallback that shares the same alert dialog.
 */
package com.pritano.droid.mine.settings;

import android.content.Context;
import android.view.View;

import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.widget.AlertButtonDialog;

class SubmitFeedbackListener implements View.OnClickListener {

    final FeedbackActivity activity;
    private final AlertButtonDialog hud;

    SubmitFeedbackListener(FeedbackActivity activity, AlertButtonDialog hud) {
        this.activity = activity;
        this.hud = hud;
    }

    @Override
    public void onClick(View v) {
        
        // Checked before the text is read, so with no network the user gets the interruption alert
        // and nothing is sent.
        if(Proto.NetworkType.NO_NETWORK == AppUtils.getNetworkType((Context) activity)){
            hud.showSingleButtonDismiss(R.string.network_interrupt_content);
            return;
        }
        
        String content = activity.contentEt.getText().toString().trim();
        // At least three characters after trimming are needed, so "  ab " (2 characters) shows the
        // too-short alert while "abc" is sent.
        if (content.length() >= 3) {
            activity.application.getApiClient().sendFeedback(content,
                    new FeedbackCallback(this, hud));
        } else {
            hud.showSingleButtonDismiss(R.string.feedback_short);
        }
    }
}
