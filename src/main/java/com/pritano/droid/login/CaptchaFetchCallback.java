/*
 * First step of sign-up from RegisterOneActivity. Once a captcha arrives, it submits a
 * registration with the stored email and password and chains a SignupResponseCallback. That
 * callback keeps this object as its parent, so later steps reach the activity through it. If the
 * captcha cannot be fetched, the chain stops here.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class CaptchaFetchCallback extends ProtoRequest.CaptchaRequest {
	final RegisterOneActivity activity;

	private final AlertButtonDialog dialog;
	private final String email;
	private final String password;
	private final ApiClient client;

	CaptchaFetchCallback(RegisterOneActivity activity,
			AlertButtonDialog dialog, String email, String password,
			ApiClient client) {
		this.activity = activity;
		this.dialog = dialog;
		this.email = email;
		this.password = password;
		this.client = client;
	}

	@Override
	protected void processError(VolleyError error) {
		// The next button is re-enabled so the user can try again after the network error dialog.
		activity.nextLayout.setEnabled(true);
		Logger.warnWithCaller("Get captcha failed with error " + error);
		dialog.showSingleButtonDismiss(R.string.api_error_network);
	}

	@Override
	protected void onCaptcha(Object captcha, String captchaString) {
		// The captcha text obtained here is sent with the registration. The outcome is handled by
		// SignupResponseCallback, which shares this dialog.
		activity.getBaseApplication().getApiClient().register(email, password, "", captchaString,
				new SignupResponseCallback(this, dialog, client, email,
						password));
	}
}
