/*
 * Sends an unfollow request for the user shown in MineTabFragment. On success it stores a copy of
 * that user on the fragment, marked as not followed and with one follower fewer, and updates the
 * follow buttons. The button that started the call becomes clickable again in onFinish and in
 * processError.
 */
package com.pritano.droid.mine;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class UnfollowRequest extends ProtoRequest.StatusRequest {
    final MineTabFragment owner;
    private final LinearLayout button;
    private final Proto.User user;
    private final LinearLayout otherButton;

    UnfollowRequest(MineTabFragment paramMineTabFragment, LinearLayout paramLinearLayout1, Proto.User paramUser, LinearLayout paramLinearLayout2) {
        this.owner = paramMineTabFragment;
        this.button = paramLinearLayout1;
        this.user = paramUser;
        this.otherButton = paramLinearLayout2;
    }

    protected void onFinish() {
        super.onFinish();
        this.button.setClickable(true);
    }

    protected void processResponse() {
        if (((Proto.StatusResponse) getResponse()).getSuccess()) {
            Proto.User.Builder builder = Proto.User.newBuilder(this.user);
            builder.setFollowing(false);
            // The count is read from the builder copy, so 10 becomes 9. An unset count reads as 0
            // and becomes -1.
            builder.setFollowerCount(-1 + builder.getFollowerCount());
            this.owner.user = builder.build();
            // This checks the original user, so the label only changes when the server sent a
            // count.
            if (this.user.hasFollowerCount())
                this.owner.followerCountText.setText(String.valueOf(this.owner.user.getFollowerCount()));
            // The button order is reversed from FollowRequest and the flag is true, so the follow
            // state flips back.
            this.owner.setFollowState(this.otherButton, this.button, true);
        }
    }

    protected void processError(VolleyError paramVolleyError) {
        this.button.setClickable(true);
        Logger.errorWithCaller(paramVolleyError.getMessage());
    }
}
