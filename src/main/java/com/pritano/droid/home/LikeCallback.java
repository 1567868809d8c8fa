/*
 * Completes a follow request started from a post header. The tapped layout is re-enabled so it can
 * be used again. On a successful status the header switches to its followed state, and the
 * holder's listener receives the user marked as followed.
 */
package com.pritano.droid.home;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class LikeCallback
    extends ProtoRequest.StatusRequest {

    final PostHeaderHolder holder;
    private final LinearLayout layout;
    private final Proto.User user;

    LikeCallback(PostHeaderHolder holder, LinearLayout layout, Proto.User user) {
        this.holder = holder;
        this.layout = layout;
        this.user = user;
    }

    @Override
    protected void onFinish() {
        // Runs when the request ends, restoring the layout that was disabled while it was in
        // flight.
        super.onFinish();
        layout.setClickable(true);
        layout.setEnabled(true);
    }

    @Override
    protected void processResponse() {
        if (((Proto.StatusResponse) getResponse()).getSuccess()) {
            holder.setFollowVisibility(holder.followLayout, holder.unfollowLayout, true);
            if (holder.listener != null) {
                // The stored user is not changed. The listener gets a rebuilt copy with followed
                // set to true.
                Proto.User.Builder user2 = Proto.User.newBuilder(user);
                user2.setFollowed(true);
                holder.listener.onUserChanged(user2.build());
            }
        }
    }

    @Override
    protected void processError(VolleyError error) {
        // The error path re-enables the layout itself too, so it does not rely on onFinish for
        // that.
        layout.setClickable(true);
        layout.setEnabled(true);
        Logger.errorWithCaller(error.getMessage());
    }
}
