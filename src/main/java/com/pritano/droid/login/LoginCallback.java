/*
 * Handles the result of an email and password login. A failure picks an error message by HTTP
 * status, and its dismiss listener re-enables the sign-in layout when closed. On success it saves
 * the email to private preferences and removes any stored password. It then marks the user as
 * logged in and finishes the activity with RESULT_OK. The dismiss listeners reach the activity
 * through the loginActivity field, so that field must stay package-visible.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.SimpleResponseHandler;
import com.pritano.droid.widget.AlertButtonDialog;

class LoginCallback extends SimpleResponseHandler {

	/**
	 * Dismiss listeners read this field to reach the activity's sign-in layout.
	 */
	final CaptchaRequestListener loginActivity;
	private final AlertButtonDialog progressDialog;
	private final String email;
	private final String password;

	LoginCallback(CaptchaRequestListener loginActivity,
                         AlertButtonDialog progressDialog, String email, String password) {
		this.loginActivity = loginActivity;
		this.progressDialog = progressDialog;
		this.email = email;
		this.password = password;
	}

	@Override
	protected void onFailure(int statusCode) {
		Logger.warnWithCaller("Login failed with statusCode " + statusCode);
		// Status 400 maps to an unknown API error, 401 to wrong credentials, and 402 to a wrong
		// captcha. Any other code, for example 500, falls to the network error message. Every
		// branch re-enables the sign-in layout once dismissed.
		switch (statusCode) {
		case 400:
			progressDialog.showSingleButton(R.string.api_error_unknown,
					new ApiErrorDismissListener(this, progressDialog));
			break;
		case 401:
			progressDialog.showSingleButton(R.string.login_incorrect,
					new IncorrectLoginDismissListener(this, progressDialog));
			break;
		case 402:
			progressDialog.showSingleButton(R.string.login_captcha_incorrect,
					new CaptchaDismissListener(this, progressDialog));
			break;
		default:
			progressDialog.showSingleButton(R.string.api_error_network,
					new NetworkErrorDismissListener(this, progressDialog));
			break;
		}
	}

	@Override
	protected void onSuccess() {

		SharedPreferences preferences = loginActivity.activity
				.getSharedPreferences("local_account_info", Context.MODE_PRIVATE);
		// The preferences object is null-checked before editing. If it is null the account is not
		// saved, but the login still completes.
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("email", email);

			// Only the account is kept, not the password.
			editor.remove("password");
			// commit writes synchronously, so the email is on disk before the activity finishes.
			editor.commit();
		}

		Intent intent = new Intent();
		// The caller can read the Back_Home extra from the RESULT_OK intent.
		intent.putExtra("Back_Home", "true");
		loginActivity.activity.setResult(Activity.RESULT_OK, intent);

		// If there is no application reference, the logged-in flag is skipped and the activity
		// still finishes.
		if (loginActivity.activity.application != null) {
			loginActivity.activity.application.userSettings.setLoggedIn(true);
		}
		loginActivity.activity.finish();
	}
}
