/*
 * Handles the server reply to a follow request for one adapter row. On a successful status it
 * replaces the row's user with a copy whose following flag is true and flips the row to show its
 * unfollow layout; on finish and on error it re-enables the tapped layout.
 */
package com.pritano.droid.mine.follower;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowRequestCallback extends ProtoRequest.StatusRequest {

    final FollowerAdapter adapter;

    FollowRequestCallback(FollowerAdapter adapter, LinearLayout followLayout, Proto.User user, int position, LinearLayout unfollowLayout) {
        this.adapter = adapter;
        this.actionLayout = followLayout;
        this.user = user;
        this.position = position;
        this.otherLayout = unfollowLayout;
    }

    private final LinearLayout actionLayout;
    private final Proto.User user;
    private final int position;
    private final LinearLayout otherLayout;

    @Override
    protected void onFinish() {
        super.onFinish();
        actionLayout.setClickable(true);
    }

    @Override
    protected void processResponse() {
        if (((Proto.StatusResponse) this.getResponse()).getSuccess()) {
            Proto.User.Builder builder = Proto.User.newBuilder(this.user);
            builder.setFollowing(true);
            // Protobuf messages are immutable, so a rebuilt copy is written into the adapter at
            // the position captured when the request was made.
            this.adapter.setItem(this.position, builder.build());
            this.adapter.setFollowVisibility(this.actionLayout, this.otherLayout, false);
        }
    }

    @Override
    protected void processError(VolleyError error) {
        actionLayout.setClickable(true);
        Logger.errorWithCaller(error.getMessage());
    }
}
