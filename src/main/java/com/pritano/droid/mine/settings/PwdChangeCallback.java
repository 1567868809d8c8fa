/*
 * Handles the reply to a password change sent by PwdChangeRequest, reaching the change-password
 * screen through that request's activity field; success shows a toast and closes the screen.
 */
package com.pritano.droid.mine.settings;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;

class PwdChangeCallback extends StatusRequest {

    final PwdChangeRequest passwordRequest;

    PwdChangeCallback(PwdChangeRequest passwordRequest) {
        this.passwordRequest = passwordRequest;
    }

    @Override
    protected void processResponse() {
        Proto.StatusResponse response = (Proto.StatusResponse) getResponse();
        if (response.getSuccess()) {
            passwordRequest.activity.showToast(R.string.change_pwd_success);
            passwordRequest.activity.finish();
        } else {
            triggerError("Unexpected response");
        }
    }

    @Override
    protected void processError(VolleyError error) {
        // networkResponse is null when no HTTP reply arrived, such as on a timeout, so it is
        // checked first; a 401 is shown as an incorrect old password and any other failure as a
        // general one.
        if (error.networkResponse != null && 401 == error.networkResponse.statusCode) {
            passwordRequest.activity.progressDialog.
                            showSingleButtonDismiss(R.string.change_pwd_incorrect);
        } else {
            passwordRequest.activity.progressDialog.
                            showSingleButtonDismiss(R.string.change_pwd_failed);
        }
    }
}
