/*
 * Handles the first registration request of the RegisterOne flow. A failure re-enables the next
 * button and shows a message chosen by HTTP status. A success fetches a fresh captcha and
 * continues the chain through RegisterCheckCallback, which keeps this object as its parent.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class SignupResponseCallback extends ProtoRequest.SignupRequest {
	final CaptchaFetchCallback parent;

	private final AlertButtonDialog dialog;
	private final ApiClient client;
	private final String email;
	private final String password;

	SignupResponseCallback(CaptchaFetchCallback captchaFetchCallback,
			AlertButtonDialog dialog, ApiClient client, String email,
			String password) {
		parent = captchaFetchCallback;
		this.dialog = dialog;
		this.client = client;
		this.email = email;
		this.password = password;
	}

	@Override
	protected void processError(VolleyError error) {
		parent.activity.nextLayout.setEnabled(true);
		// A null networkResponse means no HTTP status was received, for example after a timeout or
		// with no connection. That case shows the network error message.
		if (error.networkResponse != null) {
			// 400 shows the reset-400 tips, 402 a wrong captcha, and 409 an occupied nickname. Any
			// other status, such as 500, shows the network error message.
			switch (error.networkResponse.statusCode) {
			case 400:
				dialog.showSingleButtonDismiss(R.string.reset_400_error_tips);
				break;
			case 402:
				dialog.showSingleButtonDismiss(R.string.signup_captcha_incorrect);
				break;
			case 409:
				dialog.showSingleButtonDismiss(R.string.signup_nick_occupied);
				break;
			default:
				dialog.showSingleButtonDismiss(R.string.api_error_network);
				break;
			}
		} else {
			dialog.showSingleButtonDismiss(R.string.api_error_network);
		}

	}

	@Override
	protected void processResponse() {

		// A new captcha is fetched so RegisterCheckCallback can send the second registration with
		// the same email and password.
		client.fetchCaptcha(new RegisterCheckCallback(this, client, email,
				password));
	}
}
