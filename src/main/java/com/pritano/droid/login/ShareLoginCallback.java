/*
 * Handles the server's answer to a Weibo share login from ShareAuthListener, using the same
 * QqLoginRequest base as the QQ flow. A success marks the user as logged in and finishes the
 * authorizing activity with RESULT_OK. A login error shows a status-specific dialog that only
 * dismisses itself. A transport error is only logged.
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

class ShareLoginCallback extends ProtoRequest.QqLoginRequest {

	final ShareAuthListener shareListener;
	private final AlertButtonDialog dialog;

	ShareLoginCallback(ShareAuthListener shareAuthListener,
			AlertButtonDialog dialog) {
		this.shareListener = shareAuthListener;
		this.dialog = dialog;
	}

	@Override
	protected void processResponse() {
		// The response is cast but unused, so the outcome is handled through onLoginSuccess and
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
		shareListener.activity.setResult(Activity.RESULT_OK, intent);
		// The logged-in flag is set only when the application reference exists, but the activity
		// is finished either way.
		if (shareListener.activity.application != null) {
			shareListener.activity.application.userSettings.setLoggedIn(true);
		}

		shareListener.activity.finish();
	}

	@Override
	protected void onLoginError(int statusCode) {
		Logger.warnWithCaller("Login failed with statusCode " + statusCode);
		// 400 maps to unknown error, 401 to wrong credentials, and 402 to wrong captcha. Any other
		// code, such as 503, shows the network error message.
		switch (statusCode) {
		case 400:
			dialog.showSingleButton(R.string.api_error_unknown,
					new QqApiErrorDismissListener(this, dialog));
			break;
		case 401:
			dialog.showSingleButton(R.string.login_incorrect,
					new QqIncorrectLoginDismissListener(this, dialog));
			break;
		case 402:
			dialog.showSingleButton(R.string.login_captcha_incorrect,
					new QqCaptchaDismissListener(this, dialog));
			break;
		default:
			dialog.showSingleButton(R.string.api_error_network,
					new QqNetworkErrorDismissListener(this, dialog));
			break;
		}

	}

}
