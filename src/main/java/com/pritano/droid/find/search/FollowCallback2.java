/*
 * Receives the result of a follow request started by UserAdapter.followUser. On a successful
 * status response it replaces the adapter's user at the stored position with a copy whose
 * following flag is true, then shows the unfollow button in place of the follow button. On error
 * it logs the message. The follow button is made clickable again in onFinish and in processError.
 */
package com.pritano.droid.find.search;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowCallback2 extends ProtoRequest.StatusRequest {
    
    final UserAdapter adapter;
    
    private final Proto.User user;
    private final int        position;
    
    private final LinearLayout followButton;
    private final LinearLayout unfollowButton;
    
    /**
     * Parameter order is the follow button, the user, the position, and then the unfollow button.
     */
    FollowCallback2(final UserAdapter adapter, final LinearLayout button, final Proto.User user, final int position, final LinearLayout button2) {
        this.adapter = adapter;
        this.followButton = button;
        this.user = user;
        this.position = position;
        this.unfollowButton = button2;
    }
    
    @Override
    protected void onFinish() {
        super.onFinish();
        followButton.setClickable(true);
    }
    
    @Override
    protected void processResponse() {
        if (((Proto.StatusResponse) getResponse()).getSuccess()) {
            // Protobuf messages are immutable, so a builder copy is changed and rebuilt instead of
            // editing user in place.
            final Proto.User.Builder userBuilder = Proto.User.newBuilder(user);
            userBuilder.setFollowing(true);
            adapter.setItem(position, userBuilder.build());
            // Passing false hides the follow view and shows the unfollow view, matching the new
            // following state.
            adapter.showFollowState(followButton, unfollowButton, false);
        }
    }
    
    @Override
    protected void processError(VolleyError error) {
        followButton.setClickable(true);
        Logger.errorWithCaller(error.getMessage());
    }

}
