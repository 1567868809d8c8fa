/*
 * Handles the reply to an unfollow-chop request. FollowingChopAdapter.unfollowChop passes the
 * unfollow button as primaryLayout and the follow button as secondaryLayout, so here primaryLayout
 * is the button that gets hidden. On success the chop at the stored position is replaced by a copy
 * with following set to false and the follow button is shown again; on error the message is
 * logged.
 */
package com.pritano.droid.mine.following;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class UnfollowChopCallback extends ProtoRequest.StatusRequest {
    final FollowingChopAdapter adapter;
    private final LinearLayout primaryLayout;
    private final Proto.Chop chop;
    private final int position;
    private final LinearLayout secondaryLayout;

    UnfollowChopCallback(FollowingChopAdapter adapter, LinearLayout primaryLayout, Proto.Chop followee, int position, LinearLayout secondaryLayout) {
        this.adapter = adapter;
        this.primaryLayout = primaryLayout;
        this.chop = followee;
        this.position = position;
        this.secondaryLayout = secondaryLayout;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Makes primaryLayout, which here is the unfollow button, clickable again.
        primaryLayout.setClickable(true);
    }

    @Override
    protected void processResponse() {
        Proto.StatusResponse response = getResponse();
        // A false success flag leaves both the cached chop and the buttons unchanged.
        if (response.getSuccess()) {
            Proto.Chop.ChopBuilder newUser = Proto.Chop.newBuilder(chop);
            newUser.setFollowing(false);
            adapter.setItem(position, newUser.build());
            // The arguments are (follow, unfollow, true), so the follow button becomes visible and
            // the unfollow button is hidden.
            adapter.updateFollowViews(secondaryLayout, primaryLayout, true);
        }
    }

    @Override
    protected void processError(VolleyError volleyError) {
        primaryLayout.setClickable(true);
        Logger.errorWithCaller(volleyError.getMessage());
    }

}
