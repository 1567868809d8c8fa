/*
 * Starts sign-in from any editor action on its field, ignoring the action code and key event.
 */
package com.pritano.droid.login;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
        activity.signinHandler();
        // False leaves the action unconsumed, so default handling still runs.
        return false;
    }
}
