/*
 * Handles the server's reply to a feedback submission started by SubmitFeedbackListener, reaching
 * the feedback screen through that listener's activity field. Success shows a confirmation toast
 * and closes the screen, while a network error shows a dismissable alert in the dialog shared with
 * the listener.
 */
package com.pritano.droid.mine.settings;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class FeedbackCallback extends StatusRequest {

    final SubmitFeedbackListener clickListener;
    private final AlertButtonDialog hud;

    FeedbackCallback(SubmitFeedbackListener clickListener, AlertButtonDialog hud) {
        this.clickListener = clickListener;
        this.hud = hud;
    }

    @Override
    protected void processResponse() {
        Proto.StatusResponse response = (Proto.StatusResponse) getResponse();
        // A reply that arrives but reports failure is handed to triggerError rather than being
        // treated as success.
        if (response.getSuccess()) {
            clickListener.activity.showToast(clickListener.activity.getString(R.string.feedback_success));
            clickListener.activity.finish();
        } else {
            triggerError("Unexpected response");
        }
    }
    
    @Override
    protected void processError(VolleyError error) {
        hud.showSingleButtonDismiss(R.string.api_error_network);
    }
}
