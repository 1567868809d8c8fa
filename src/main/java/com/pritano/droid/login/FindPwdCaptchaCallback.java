/*
 * Starts password recovery once a captcha has been fetched. It sends a find-password request for
 * the account with the captcha text and chains a ResetPasswordListener that keeps this object as
 * its parent. A failed captcha fetch re-enables the confirm control and shows a network error
 * through the activity's progress dialog.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.ProtoRequest;

class FindPwdCaptchaCallback extends ProtoRequest.CaptchaRequest {

	final FindPwdActivity activity;

	private final ApiClient client;
	private final String account;

	FindPwdCaptchaCallback(FindPwdActivity activity, ApiClient client,
			String account) {
		this.activity = activity;
		this.client = client;
		this.account = account;
	}

	@Override
	protected void processError(VolleyError error) {
		// Re-enabled first so the user can retry after closing the error dialog.
		activity.confirmLayout.setEnabled(true);
		Logger.errorWithCaller("Get captcha failed with error " + error);
		activity.progressDialog.showSingleButtonDismiss(R.string.api_error_network);
	}

	@Override
	protected void onCaptcha(Object captcha, String captchaString) {
		client.findPassword(account, "", captchaString, new ResetPasswordListener(
				this));
	}
}
