/*
 * Third step of the RegisterOne sign-up chain, run after SignupResponseCallback succeeds. It
 * registers again with a fresh captcha and hands the result to NavigateToRegisterTwoCallback. It
 * reaches RegisterOneActivity through parent.parent.
 */
package com.pritano.droid.login;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.ProtoRequest;

class RegisterCheckCallback extends ProtoRequest.CaptchaRequest {
	final SignupResponseCallback parent;

	private final ApiClient client;
	private final String email;
	private final String password;

	RegisterCheckCallback(SignupResponseCallback signupResponseCallback,
			ApiClient client, String email, String password) {

		this.parent = signupResponseCallback;
		this.client = client;
		this.email = email;
		this.password = password;
	}

	@Override
	protected void processError(VolleyError error) {
		Logger.warnWithCaller("Get captcha failed with error " + error);
		// If the captcha fetch fails at this stage, the first screen closes with RESULT_CANCELED
		// instead of showing a dialog.
		parent.parent.activity.setResult(Activity.RESULT_CANCELED);
		parent.parent.activity.finish();
	}

	@Override
	protected void onCaptcha(Object captcha, String captchaString) {
		// Registers with the same email and password as the first request, this time with the
		// newly fetched captcha text.
		client.register(email, password, "", captchaString,
				new NavigateToRegisterTwoCallback(this));
	}
}
