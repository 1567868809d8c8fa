/*
 * Status request whose result drives the report screen. A response with its success flag set shows
 * a success toast and finishes the activity. Any other response is handed to triggerError. A
 * network error shows a one-button alert.
 */
package com.pritano.droid.home.more;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class ReportFeedbackRequest extends StatusRequest {

	final ReportActivity reportActivity;
	private final CountdownGate dialogHelper;
    private final AlertButtonDialog toaster;
    private final Runnable onDone;
    
	ReportFeedbackRequest(ReportActivity reportActivity, CountdownGate dialogHelper,
                          AlertButtonDialog toaster, Runnable onDone) {
		this.reportActivity = reportActivity;
        this.dialogHelper = dialogHelper;
        this.toaster = toaster;
        this.onDone = onDone;
	}

    @Override
    protected void onFinish() {
        super.onFinish();
        // Once the request finishes, the completion callback is wrapped in a
        // FeedbackCallbackRunner and handed to the CountdownGate, so that gate decides when the
        // callback actually runs.
        dialogHelper.awaitThen(new FeedbackCallbackRunner(this, onDone));
    }

    @Override
    protected void processResponse() {
        Proto.StatusResponse response = getResponse();
        if (response.getSuccess()) {
            reportActivity.showToast(R.string.feedback_success);
            reportActivity.finish();
        } else {
            triggerError("Unexpected response");
        }
    }

	@Override
	protected void processError(VolleyError error) {
        toaster.showSingleButtonDismiss(R.string.api_error_network);
	}
}
