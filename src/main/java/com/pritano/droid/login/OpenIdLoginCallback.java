/*
 * Handles the server's answer to a QQ login started by OpenIdInfoCallback. A success finishes the
 * authorizing activity with RESULT_OK and marks the user as logged in. A login error shows a
 * status-specific dialog whose listener just dismisses it. A transport error is only logged and
 * shows no dialog.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class OpenIdLoginCallback extends ProtoRequest.QqLoginRequest {

	final OpenIdInfoCallback parent;
	private final AlertButtonDialog dialog;

	OpenIdLoginCallback(OpenIdInfoCallback openIdInfoCallback,
			AlertButtonDialog dialog) {
		this.parent = openIdInfoCallback;
		this.dialog = dialog;

	}

	@Override
	protected void processResponse() {
		// The response is cast but not read, so the outcome is handled in onLoginSuccess and
		// onLoginError.
		Proto.QqLoginResponse response = (Proto.QqLoginResponse) this.protoResponse;

	}

	@Override
	protected void processError(VolleyError error) {

		Logger.errorWithCaller(error.getMessage());
	}

	@Override
	protected void onLoginSuccess() {
		Intent intent = new Intent();
		intent.putExtra("Back_Home", "true");
		parent.activity.setResult(Activity.RESULT_OK, intent);
		// If the application reference is missing, the logged-in flag is not set, but the activity
		// still finishes.
		if (parent.activity.application != null) {
			parent.activity.application.userSettings.setLoggedIn(true);
		}

		parent.activity.finish();
	}

	@Override
	protected void onLoginError(int statusCode) {

		Logger.warnWithCaller("Login failed with statusCode " + statusCode);
		// The mapping matches password login: 400 means unknown error, 401 wrong credentials, 402
		// wrong captcha, and anything else a network error. This is the only place the dialog
		// passed to the constructor is shown.
		switch (statusCode) {
		case 400:
			dialog.showSingleButton(R.string.api_error_unknown,
					new OpenIdApiErrorDismissListener(this, dialog));
			break;
		case 401:
			dialog.showSingleButton(R.string.login_incorrect,
					new OpenIdIncorrectLoginDismissListener(this, dialog));
			break;
		case 402:
			dialog.showSingleButton(R.string.login_captcha_incorrect,
					new OpenIdCaptchaDismissListener(this, dialog));
			break;
		default:
			dialog.showSingleButton(R.string.api_error_network,
					new OpenIdNetworkErrorDismissListener(this, dialog));
			break;
		}
	}
}
