/*
 * Applies a page of posts for a chop stream to its adapter, using the load type the page was
 * requested with. An error marks the adapter loaded and redraws it. onFinish counts down the
 * shared gate.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.GetPostRequest;

class ChopPostsCallback extends GetPostRequest {
    final ChopStreamFragment activity;
    private final CountdownGate task;
    private final Proto.LoadType loadType;

    ChopPostsCallback(ChopStreamFragment activity,
                      CountdownGate task, Proto.LoadType loadType) {
        this.activity = activity;
        this.task = task;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        task.countDown();
    }

    @Override
    protected void processResponse() {
        postBox = getPostBox();
        if (postBox != null) {
            // The last argument is true when the reply holds fewer posts than the requested page
            // size, as with 12 posts against a page size of 20; a full page of 20 gives false.
            activity.streamAdapter.applyData(postBox, loadType,
                    ((Proto.GetPostResponse) getResponse()).getPostCount() < request.getPaging().getPageSize());
        }
    }

    @Override
    protected void processError(VolleyError volleyError) {
        activity.streamAdapter.markLoaded();
        activity.streamAdapter.notifyDataSetChanged();
    }
}
