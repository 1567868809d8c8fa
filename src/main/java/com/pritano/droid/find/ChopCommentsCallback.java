/*
 * Handles the reply to a user list request for a chop screen. A non-empty list goes to the
 * follower adapter, and the follower strip is shown at 50dp high; an empty list hides the strip.
 * Each time onFinish runs, it counts down the gate shared with the screen's other loads.
 */
package com.pritano.droid.find;

import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.client.GetUsersRequest;
import com.pritano.droid.image.DensityUtil;

class ChopCommentsCallback extends GetUsersRequest {
    final ChopStreamFragment activity;
    private final CountdownGate task;

    ChopCommentsCallback(ChopStreamFragment activity, CountdownGate task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        task.countDown();
    }

    @Override
    protected void processResponse() {
        // A null box leaves the strip as it was.
        if (userBox != null) {
            if (userBox != null && userBox.getItems().size() > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        activity.bannerFollowerLayout.getLayoutParams();
                params.height = DensityUtil.dpToPixels(activity.context, 50.0F);
                activity.bannerFollowerLayout.setLayoutParams(params);
                activity.followerAdapter.setUsers(userBox.getItems(), userBox.getStore());
                activity.bannerFollowerLayout.setVisibility(View.VISIBLE);
            } else {
                activity.bannerFollowerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void processError(VolleyError volleyError) {
        // On error, the adapter just redraws the users it already holds.
        activity.followerAdapter.notifyDataSetChanged();
    }
}
