/*
 * Handles the result of a password-reset request made from a FindPwdCaptchaCallback. On success it
 * shows a sent toast and finishes the activity with RESULT_OK. On failure it logs the message and
 * shows a one-button dialog whose text depends on the HTTP status. Each dialog's button handler
 * re-enables the confirm layout and dismisses the dialog, so the user can try again.
 */
package com.pritano.droid.login;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.ProtoRequest.StatusRequest;

class ResetPasswordListener extends StatusRequest {

    final FindPwdCaptchaCallback owner;

    ResetPasswordListener(FindPwdCaptchaCallback findPwdCaptchaCallback) {
        owner = findPwdCaptchaCallback;
    }

    @Override
    protected void processResponse() {
        owner.activity.showToast(R.string.send_sucess);
        // Set before finish() so the screen that started this one receives RESULT_OK.
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }

    @Override
    protected void processError(VolleyError errorResponse) {
        Logger.errorWithCaller("reset password failture: " + errorResponse.getMessage());
        // Errors that carry no HTTP response get the generic network error dialog.
        if (errorResponse.networkResponse != null) {
            // Statuses 402, 404 and 500 get their own messages; any other code, for example 403,
            // falls to the generic network error.
            switch (errorResponse.networkResponse.statusCode) {
                case 402:
                    owner.activity.progressDialog.showSingleButton(R.string.reset_402_error_tips, new Reset402DialogListener(this));
                    break;
                case 404:
                    owner.activity.progressDialog.showSingleButton(R.string.reset_400_error_tips, new Reset400DialogListener(this));
                    break;
                case 500:
                    owner.activity.progressDialog.showSingleButton(R.string.reset_500_error_tips, new Reset500DialogListener(this));
                    break;
                default:
                    owner.activity.progressDialog.showSingleButton(R.string.api_error_network, new ResetDefaultDialogListener(this));
                    break;

            }
        } else {
            owner.activity.progressDialog.showSingleButton(R.string.api_error_network, new ResetDefaultDialogListener(this));
        }
    }
}
