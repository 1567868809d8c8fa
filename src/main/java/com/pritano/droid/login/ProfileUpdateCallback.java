/*
 * Handles the profile update sent after a nickname is accepted, and reaches RegisterTwoActivity
 * through NicknameCheckCallback. If the status reports success, it shows a toast and finishes the
 * activity with RESULT_OK and the Back_Home extra.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class ProfileUpdateCallback extends ProtoRequest.StatusRequest {
	final NicknameCheckCallback parent;

	ProfileUpdateCallback(NicknameCheckCallback nicknameCheckCallback) {

		this.parent = nicknameCheckCallback;
	}

	@Override
	protected void processResponse() {
		Proto.StatusResponse response = (Proto.StatusResponse) getResponse();

		// A response that arrives but reports failure is not treated as success. It is passed to
		// triggerError with a message.
		if (response.getSuccess()) {

			parent.activity.showToast(R.string.change_nick_success);
			Intent intent = new Intent();
			intent.putExtra("Back_Home", "true");
			parent.activity.setResult(Activity.RESULT_OK, intent);
			parent.activity.finish();
		} else {
			triggerError("Failed to update personal profile");
		}
	}

	@Override
	protected void processError(VolleyError error) {
		// Network failures show the same message as a failed nickname change.
		parent.activity.progressDialog.showSingleButtonDismiss(R.string.change_nick_failed);
	}
}
