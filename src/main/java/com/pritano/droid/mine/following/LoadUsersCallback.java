/*
 * Receives one page of followed users for FollowingFragment. On success it applies the page to the
 * fragment's adapter; on error it marks the adapter loaded and redraws it. In both cases onFinish
 * counts down the gate so RefreshCompleteRunnable can run.
 */
package com.pritano.droid.mine.following;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class LoadUsersCallback extends ProtoRequest.GetUsersRequest {
    final FollowingFragment fragment;
    private final CountdownGate loader;
    private final Proto.LoadType loadType;

    LoadUsersCallback(FollowingFragment fragment, CountdownGate loader, Proto.LoadType loadType) {
        this.fragment = fragment;
        this.loader = loader;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        loader.countDown();
    }

    @Override
    protected void processResponse() {
        // When userBox is null, nothing is applied.
        if (userBox != null) {
            Proto.GetUsersResponse response = getResponse();
            // The third argument is true when fewer users came back than were asked for: 7
            // returned of 20 requested gives true, while 20 of 20 gives false.
            fragment.adapter.applyData(userBox, loadType, response.getUserCount() < request.getParams().getCount());
        }

    }

    @Override
    protected void processError(VolleyError volleyError) {
        fragment.adapter.markLoaded();
        fragment.adapter.notifyDataSetChanged();
    }
}
