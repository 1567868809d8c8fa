/*
 * Receives a page of users for the follower activity and hands it to the adapter together with the
 * load type and an end-of-data flag. On error it only marks the adapter loaded and redraws it, and
 * onFinish counts down the CountdownGate supplied by the caller.
 */
package com.pritano.droid.mine.follower;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowersLoadCallback extends ProtoRequest.GetUsersRequest {

    final FollowerActivity activity;

    FollowersLoadCallback(FollowerActivity activity, CountdownGate callback, Proto.LoadType loadType) {
        this.activity = activity;
        this.callback = callback;
        this.loadType = loadType;
    }

    private final CountdownGate callback;
    private final Proto.LoadType loadType;

    @Override
    protected void onFinish() {
        super.onFinish();
        callback.countDown();
    }

    @Override
    protected void processResponse() {
        // A null userBox skips applyData, leaving the adapter's data as it was.
        if (userBox != null) {
            // fewer users than the requested page size means there is nothing more to load
            activity.adapter.applyData(userBox, loadType, ((Proto.GetUsersResponse) getResponse()).getUserCount() < request.getPaging().getLimit());
        }
    }

    @Override
    protected void processError(VolleyError error) {
        activity.adapter.markLoaded();
        activity.adapter.notifyDataSetChanged();

    }
}
