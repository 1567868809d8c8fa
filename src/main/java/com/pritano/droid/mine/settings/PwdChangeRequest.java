/*
 * Holds the old and new passwords until a captcha is obtained, then sends the change through the
 * application's API client with a PwdChangeCallback that reports the result.
 */
package com.pritano.droid.mine.settings;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.client.CaptchaRequest;

class PwdChangeRequest extends CaptchaRequest {

    final ChangePwdActivity activity;
    private final String oldPassword;
    private final String newPassword;

    PwdChangeRequest(ChangePwdActivity activity, String oldPassword, String newPassword) {
        this.activity = activity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected void processError(VolleyError error) {
        // An error in this captcha step shows the same general failure alert as a failed change.
        activity.progressDialog.showSingleButtonDismiss(R.string.change_pwd_failed);        
    }

    @Override
    protected void onCaptcha(Object taskId, String captcha) {
        activity.application.getApiClient().changePassword(oldPassword, newPassword, "", captcha, new PwdChangeCallback(
                this));
    }   
}
