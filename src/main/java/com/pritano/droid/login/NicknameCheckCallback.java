/*
 * Checks the nickname entered on RegisterTwoActivity with the server. If the nickname is rejected,
 * it shows a reason-specific dialog that returns focus to the nickname input. If it is accepted,
 * it sends the profile the activity builds for the current uid and chains a ProfileUpdateCallback,
 * which keeps this object as its parent.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.ProtoRequest;

import org.json.JSONObject;

class NicknameCheckCallback extends ProtoRequest.CheckAccountAvailabilityRequest {
	final RegisterTwoActivity activity;

	private final ApiClient client;

	NicknameCheckCallback(RegisterTwoActivity activity, ApiClient client) {
		this.activity = activity;
		this.client = client;
	}

	@Override
	protected void processResponse() {
		Proto.CheckAccountAvailabilityResponse response = (Proto.CheckAccountAvailabilityResponse) getResponse();
		// If the nickname is unavailable and the reason is none of TOO_SHORT, TOO_LONG,
		// INVALID_CHAR or OCCUPIED, no dialog is shown and nothing is sent.
		if (!response.getAvailable()) {
			Proto.CheckAccountAvailabilityResponse.Reason r = response.getReason();
			if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_SHORT.equals(r)) {
				activity.progressDialog.showSingleButtonFocusEdit(
						R.string.signup_nick_too_short_from_server,
						activity.nickInput);
			} else if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_LONG.equals(r)) {
				activity.progressDialog.showSingleButtonFocusEdit(
						R.string.signup_nick_too_long_from_server,
						activity.nickInput);
			} else if (Proto.CheckAccountAvailabilityResponse.Reason.INVALID_CHAR.equals(r)) {
				activity.progressDialog.showSingleButtonFocusEdit(
						R.string.signup_nick_invalid, activity.nickInput);
			} else if (Proto.CheckAccountAvailabilityResponse.Reason.OCCUPIED.equals(r)) {
				activity.progressDialog.showSingleButtonFocusEdit(
						R.string.signup_nick1_occupied, activity.nickInput);
			}
		} else {
			// The profile is updated only after the server reports the nickname as available.
			JSONObject updateParams = activity.buildProfileJson();
			client.updateProfile(client.getUid(), updateParams,
					new ProfileUpdateCallback(this));
		}
	}

	@Override
	protected void processError(VolleyError error) {
		// A transport failure on the check uses the same message as a failed profile update.
		activity.progressDialog.showSingleButtonDismiss(R.string.change_nick_failed);
	}
}
