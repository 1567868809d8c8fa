/*
 * Closes the login screen on click and reports RESULT_CANCELED; the result is set before finish()
 * so the caller receives it.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final LoginActivity activity;

    CancelClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
