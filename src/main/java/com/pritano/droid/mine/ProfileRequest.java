/*
 * Fetches the profile, stores the returned user on the fragment and binds it to the views with the
 * request's dataStore. onFinish counts down an optional CountdownGate, and errors are only logged.
 */
package com.pritano.droid.mine;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class ProfileRequest extends ProtoRequest.GetProfileRequest {
    final MineTabFragment owner;
    private final CountdownGate callback;

    ProfileRequest(MineTabFragment paramMineTabFragment, CountdownGate paramCountdownGate) {
        this.owner = paramMineTabFragment;
        this.callback = paramCountdownGate;
    }

    protected void onFinish() {
        super.onFinish();
        // A null gate is skipped, so the request also works without one.
        if (this.callback != null)
            this.callback.countDown();
    }

    protected void processResponse() {
        Proto.GetProfileResponse localGetProfileResponse = (Proto.GetProfileResponse) getResponse();
        // This is stored before binding, so bindProfile and later reads of owner.user see the same
        // object.
        this.owner.user = localGetProfileResponse.getUser();
        this.owner.bindProfile(this.owner.user, this.dataStore);
    }

    protected void processError(VolleyError paramVolleyError) {
        Logger.errorWithCaller(paramVolleyError.getMessage());
    }
}
