/*
 * Handles the reply to a signature update for ChangeSignatureActivity: success shows a toast,
 * returns the trimmed signature as the "signature" extra with RESULT_OK and closes the screen,
 * while an error shows a failure alert and logs the message.
 */
package com.pritano.droid.mine.settings;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;

class SignatureUpdateCallback extends StatusRequest {

    final ChangeSignatureActivity activity;

    SignatureUpdateCallback(ChangeSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void processResponse() {

        Proto.StatusResponse response = (Proto.StatusResponse) getResponse();
        if (response.getSuccess()) {
            activity.showToast(R.string.change_signature_success);
            Intent intent = new Intent();
            intent.putExtra("signature", activity.signatureEt.getText().toString().trim());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // A reply reporting failure goes to triggerError instead of returning a result and
            // closing the screen.
            triggerError("Failed to update personal profile");
        }
    }
    
    @Override
    protected void processError(VolleyError error){
        activity.progressDialog.showSingleButtonDismiss(R.string.change_signature_failed);
        Logger.errorWithCaller(error.getMessage());
    }
}
