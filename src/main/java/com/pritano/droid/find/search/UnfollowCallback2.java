/*
 * Receives the result of an unfollow request started by UserAdapter.unfollowUser. On a successful
 * status response it replaces the adapter's user at the stored position with a copy whose
 * following flag is false, then shows the follow button in place of the unfollow button. On error
 * it logs the message. The unfollow button is made clickable again in onFinish and in
 * processError.
 */
package com.pritano.droid.find.search;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class UnfollowCallback2 extends ProtoRequest.StatusRequest {
    
    final UserAdapter adapter;

    private final Proto.User user;
    private final int        position;
    
    private final LinearLayout unfollowButton;
    private final LinearLayout followButton;
    
    /**
     * Parameter order is the unfollow button, the user, the position, and then the follow button,
     * which is the reverse of FollowCallback2.
     */
    UnfollowCallback2(final UserAdapter adapter, final LinearLayout button, final Proto.User user, final int position, final LinearLayout button2) {
        this.adapter = adapter;
        this.unfollowButton = button;
        this.user = user;
        this.position = position;
        this.followButton = button2;
    }
    
    @Override
    protected void onFinish() {
        super.onFinish();
        unfollowButton.setClickable(true);
    }
    
    @Override
    protected void processResponse() {
        if (((Proto.StatusResponse) getResponse()).getSuccess()) {
            // The immutable protobuf user is copied through its builder with the flag cleared, and
            // the adapter's item is replaced with the rebuilt copy.
            final Proto.User.Builder userBuilder = Proto.User.newBuilder(user);
            userBuilder.setFollowing(false);
            adapter.setItem(position, userBuilder.build());
            // Passing true shows the follow view and hides the unfollow view, matching the new
            // not-following state.
            adapter.showFollowState(followButton, unfollowButton, true);
        }
    }
    
    @Override
    protected void processError(VolleyError error) {
        unfollowButton.setClickable(true);
        Logger.errorWithCaller(error.getMessage());
    }

}
