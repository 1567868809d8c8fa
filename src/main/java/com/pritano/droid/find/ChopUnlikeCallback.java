/*
 * Handles the reply to an unfollow request on a chop. On success, the fragment's chop is rebuilt
 * with followed cleared, the buttons flip the opposite way to ChopLikeCallback, and the chop
 * reloads with a refresh. The layout is made clickable again in onFinish and on error.
 */
package com.pritano.droid.find;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;

class ChopUnlikeCallback extends StatusRequest {
    final ChopStreamFragment activity;
    private final LinearLayout layout;

    ChopUnlikeCallback(ChopStreamFragment activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        layout.setClickable(true);
    }

    @Override
    protected void processResponse() {
        if (((Proto.StatusResponse) getResponse()).getSuccess()) {
            Proto.Chop.ChopBuilder builder = Proto.Chop.newBuilder(activity.chop);
            builder.setFollowed(false);
            activity.chop = builder.build();
            // toggle the follow buttons
            activity.toggleFollowButtons(activity.followMeLayout,
                    activity.unfollowMeLayout, true);
            activity.loadChop(Proto.LoadType.REFRESH, null);
        }
    }

    @Override
    protected void processError(VolleyError volleyError) {
        layout.setClickable(true);
        Logger.errorWithCaller(volleyError.getMessage());
    }
}
