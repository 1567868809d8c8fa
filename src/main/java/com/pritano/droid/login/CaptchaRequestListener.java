/*
 * Handles the captcha step of a login. If the captcha request fails, it re-enables the sign-in
 * layout and shows a network error. If it succeeds, it sends the login call with the stored email
 * and password and the returned code, and hands both on to a LoginCallback.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.ProtoRequest.CaptchaRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class CaptchaRequestListener extends CaptchaRequest {

    final LoginActivity activity;
    private final AlertButtonDialog errorToast;
    private final ApiClient api;
    private final String email;
    private final String password;

    CaptchaRequestListener(LoginActivity a, AlertButtonDialog toast, ApiClient c, String e, String p) {
        activity = a;
        errorToast = toast;
        api = c;
        email = e;
        password = p;
    }

    @Override
    protected void processError(VolleyError error) {
        // Re-enabled so the user can submit again after the error.
        activity.signinLayout.setEnabled(true);
        Logger.warnWithCaller("Get captcha failed with error " + error);
        error.printStackTrace();

        errorToast.showSingleButtonDismiss(R.string.api_error_network);
    }

    @Override
    protected void onCaptcha(Object c, String code) {
        // Only the email sent to the API is trimmed; the callback gets the email as typed.
        api.login(email.trim(), password, "", code, new LoginCallback(this, errorToast, email, password));
    }
}
