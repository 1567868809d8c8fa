/*
 * Opens the password-recovery screen on click, started for a result with request code 112 so the
 * login activity receives its outcome.
 */
package com.pritano.droid.login;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        FindPwdActivity.startForResult(activity, 112);
    }
}
