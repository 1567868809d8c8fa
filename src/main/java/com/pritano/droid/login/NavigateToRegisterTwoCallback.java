/*
 * Final step of the RegisterOne sign-up chain. It reaches RegisterOneActivity through three
 * parents: RegisterCheckCallback, then SignupResponseCallback, then CaptchaFetchCallback.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.content.Intent;

import com.pritano.droid.base.Logger;
import com.pritano.droid.client.SimpleResponseHandler;

class NavigateToRegisterTwoCallback extends SimpleResponseHandler {
	final RegisterCheckCallback parent;

	NavigateToRegisterTwoCallback(RegisterCheckCallback registerCheckCallback) {

		this.parent = registerCheckCallback;
	}

	@Override
	protected void onFailure(int statusCode) {

		Logger.warnWithCaller("Login failed with code: " + statusCode);
		// On failure the first screen is closed with RESULT_CANCELED.
		parent.parent.parent.activity.setResult(Activity.RESULT_CANCELED);
		parent.parent.parent.activity.finish();
	}

	@Override
	protected void onSuccess() {
		// RESULT_OK is set, but the activity is not finished here. It stays open while
		// RegisterTwoActivity runs, and that activity's result returns under request code 111.
		parent.parent.parent.activity.setResult(Activity.RESULT_OK);

		Intent intent = new Intent(parent.parent.parent.activity,
				RegisterTwoActivity.class);

		parent.parent.parent.activity.startActivityForResult(intent, 111);

	}
}
