/*
 * Starts sign-up on RegisterOneActivity from the keyboard's editor action.
 */
package com.pritano.droid.login;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterOneEditorActionListener implements TextView.OnEditorActionListener {
	final RegisterOneActivity activity;

	RegisterOneEditorActionListener(RegisterOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Runs for every editor action, whatever the actionId or key event.
		activity.signUpHandler();
		// Returning false leaves the action unconsumed, so the default editor handling still runs.
		return false;
	}
}
