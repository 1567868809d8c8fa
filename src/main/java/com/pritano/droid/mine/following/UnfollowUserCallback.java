/*
 * Handles the reply to an unfollow-user request. FollowingUserAdapter.unfollowUser passes the
 * unfollow button as primaryLayout and the follow button as secondaryLayout, so here primaryLayout
 * is the button that gets hidden. On success the user at the stored position is replaced by a copy
 * with following set to false and the follow button is shown again; on error the message is
 * logged.
 */
package com.pritano.droid.mine.following;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class UnfollowUserCallback extends ProtoRequest.StatusRequest {
    final FollowingUserAdapter adapter;
    private final LinearLayout primaryLayout;
    private final Proto.User user;
    private final int position;
    private final LinearLayout secondaryLayout;

    UnfollowUserCallback(FollowingUserAdapter adapter, LinearLayout primaryLayout, Proto.User follwee, int position, LinearLayout secondaryLayout) {
        this.adapter = adapter;
        this.primaryLayout = primaryLayout;
        this.user = follwee;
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
        // A false success flag leaves both the cached user and the buttons unchanged.
        if (response.getSuccess()) {
            Proto.User.UserBuilder newUser = Proto.User.newBuilder(user);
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
