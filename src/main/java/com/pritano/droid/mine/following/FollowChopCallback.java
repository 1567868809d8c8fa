/*
 * Handles the reply to a follow-chop request sent by FollowingChopAdapter.followChop, which passes
 * the follow button as primaryLayout and the unfollow button as secondaryLayout. On success the
 * chop at the stored position is replaced by a copy with following set to true and the buttons are
 * swapped; on error the message is logged.
 */
package com.pritano.droid.mine.following;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowChopCallback extends ProtoRequest.StatusRequest {
    final FollowingChopAdapter adapter;
    private final LinearLayout primaryLayout;
    private final Proto.Chop chop;
    private final int position;
    private final LinearLayout secondaryLayout;

    FollowChopCallback(FollowingChopAdapter adapter, LinearLayout primaryLayout, Proto.Chop follwee, int position, LinearLayout secondaryLayout) {
        this.adapter = adapter;
        this.primaryLayout = primaryLayout;
        this.chop = follwee;
        this.position = position;
        this.secondaryLayout = secondaryLayout;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Makes the follow button clickable again, undoing the setClickable(false) done by the
        // click listener.
        primaryLayout.setClickable(true);
    }

    @Override
    protected void processResponse() {
        Proto.StatusResponse response = getResponse();
        // A false success flag leaves both the cached chop and the buttons unchanged.
        if (response.getSuccess()) {
            Proto.Chop.ChopBuilder newUser = Proto.Chop.newBuilder(chop);
            newUser.setFollowing(true);
            adapter.setItem(position, newUser.build());
            // Passing false hides primaryLayout and shows secondaryLayout, so the unfollow button
            // appears.
            adapter.updateFollowViews(primaryLayout, secondaryLayout, false);
        }
    }

    @Override
    protected void processError(VolleyError volleyError) {
        primaryLayout.setClickable(true);
        Logger.errorWithCaller(volleyError.getMessage());
    }
}
