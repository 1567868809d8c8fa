/*
 * Handles the status response of a follow request made from a post header. When the response
 * reports success and the holder has a listener, the holder's post is passed to onPostChanged.
 * Errors are only logged with the caller.
 */
package com.pritano.droid.home;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowSuccessCallback
        extends ProtoRequest.StatusRequest {

    final PostHeaderHolder holder;

    FollowSuccessCallback(PostHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    @Override
    protected void processResponse() {
        // A response without the success flag leaves the header and its listener untouched.
        if (((Proto.StatusResponse) getResponse()).getSuccess()) {
            if (holder.listener != null) {
                Proto.User.Builder user = Proto.User.newBuilder(holder.user);
                user.setFollowed(true);
                holder.listener.onPostChanged(holder.post);
            }
        }
    }

    @Override
    protected void processError(VolleyError volleyerror) {
        Logger.errorWithCaller(volleyerror.getMessage());
    }
}
