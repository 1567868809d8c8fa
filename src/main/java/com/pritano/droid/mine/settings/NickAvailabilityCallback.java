/*
 * First stage of a nickname change: once the server says whether the typed nickname can be used, a
 * rejected name produces feedback on the nick screen and an accepted one starts the profile
 * update. The update's reply is handled by NickUpdateCallback, which reaches the screen through
 * this object's activity field, so ChangeNickActivity, this callback and NickUpdateCallback all
 * act on one screen.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ApiClient;
import com.pritano.droid.client.CheckAccountAvailabilityRequest;

import org.json.JSONObject;

class NickAvailabilityCallback extends CheckAccountAvailabilityRequest {

    final ChangeNickActivity activity;
    private final ApiClient apiClient;

    NickAvailabilityCallback(ChangeNickActivity activity, ApiClient apiClient) {
        this.activity = activity;
        this.apiClient = apiClient;
    }

    @Override
    protected void processResponse() {

        Proto.CheckAccountAvailabilityResponse response = (Proto.CheckAccountAvailabilityResponse) getResponse();
        // Each of TOO_SHORT, TOO_LONG and INVALID_CHAR maps to its own alert that refocuses the
        // nick field; OCCUPIED instead reveals the inline warning layout, and any other reason
        // shows nothing.
        if (!response.getAvailable()) {
            Proto.CheckAccountAvailabilityResponse.Reason reason = response.getReason();
            if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_SHORT.equals(reason)) {
                activity.progressDialog.showSingleButtonFocusEdit(R.string.signup_nick_too_short_from_server,
                                            activity.nickEdit);
            } else if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_LONG.equals(reason)) {
                activity.progressDialog.showSingleButtonFocusEdit(R.string.signup_nick_too_long_from_server,
                        activity.nickEdit);
            } else if (Proto.CheckAccountAvailabilityResponse.Reason.INVALID_CHAR.equals(reason)) {
                activity.progressDialog.showSingleButtonFocusEdit(R.string.signup_nick_invalid,
                        activity.nickEdit);
            } else if (Proto.CheckAccountAvailabilityResponse.Reason.OCCUPIED.equals(reason)) {
                activity.warningLayout.setVisibility(View.VISIBLE);
            } 
        }else{
            // 更新昵称
            JSONObject updateJson = activity.buildUpdateJson();
            // The update targets the current uid from the same client, carrying the JSON the
            // activity builds from its fields.
            apiClient.updateProfile(apiClient.getUid(), updateJson, new NickUpdateCallback(this));
        }
    }
    
    @Override
    protected void processError(VolleyError error) {
        // Transport failures are only logged; the user sees no alert from this step.
        Logger.errorWithCaller(error.getMessage());
    }
}
