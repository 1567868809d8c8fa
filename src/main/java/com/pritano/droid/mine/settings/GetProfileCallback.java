/*
 * Receives the user's profile for the settings screen, stores the returned user on the activity
 * and asks it to render that user with the request's data store.
 */
package com.pritano.droid.mine.settings;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.GetProfileRequest;

class GetProfileCallback extends GetProfileRequest {
    
    final SettingActivity activity;
    
    GetProfileCallback(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    protected void processResponse() {
        Proto.GetProfileResponse getProfileResponse = (Proto.GetProfileResponse)getResponse();
        // Stored before rendering so later handlers on the activity see the same user object.
        activity.user = getProfileResponse.getUser();
        activity.showProfile(activity.user, dataStore);        
    }

    @Override
    protected void processError(VolleyError error) {
    }
}
