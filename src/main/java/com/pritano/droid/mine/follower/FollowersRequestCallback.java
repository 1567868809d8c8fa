/*
 * Handles a status reply for the follower activity: a successful status starts a REFRESH load of
 * followers with no completion callback, a failed status does nothing, and a network error is only
 * logged with its caller.
 */
package com.pritano.droid.mine.follower;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowersRequestCallback extends ProtoRequest.StatusRequest {

    final FollowerActivity activity;

    FollowersRequestCallback(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    @Override
    protected void processResponse() {
        if (((Proto.StatusResponse) this.getResponse()).getSuccess()) {
            activity.loadFollowers(Proto.LoadType.REFRESH, null);
        }
    }

    @Override
    protected void processError(VolleyError error) {
        Logger.errorWithCaller(error.getMessage());
    }
}
