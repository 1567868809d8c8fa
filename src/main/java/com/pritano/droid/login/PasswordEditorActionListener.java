/*
 * Starts sign-in from the password field's keyboard action, whatever action code or key event
 * arrives.
 */
package com.pritano.droid.login;

import android.view.KeyEvent;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    PasswordEditorActionListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
        activity.signinHandler();
        // False leaves the action unconsumed, so default handling still runs.
        return false;
    }
}
