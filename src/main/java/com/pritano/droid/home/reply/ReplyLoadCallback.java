/*
 * Handles the response to a reply-list request for one load type. On success it hands the fetched
 * replies to the reply adapter and shows the list footer when more replies remain. On failure it
 * logs the error and marks the adapter loaded. Either way onFinish counts down the shared gate, so
 * code waiting on that gate is released whatever the outcome.
 */
package com.pritano.droid.home.reply;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class ReplyLoadCallback extends ProtoRequest.GetReplyRequest {
    final ReplyPostActivity activity;
    private final CountdownGate loader;
    private final Proto.LoadType loadType;

    ReplyLoadCallback(ReplyPostActivity activity, CountdownGate loader, Proto.LoadType loadType) {
        this.activity = activity;
        this.loader = loader;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Counting down in onFinish instead of in the success or error path releases the gate on
        // both outcomes.
        this.loader.countDown();
    }

    @Override
    protected void processResponse() {


        this.activity.hasMore = ((Proto.GetReplyResponse) getResponse()).getReplyCount() < request.getParams().getCount();


        // The load type lets the adapter decide how the new replies join the data it already
        // holds.
        this.activity.replyAdapter.applyData(this.replyBox, this.loadType, this.activity.hasMore);
        if (this.activity.hasMore) {
            this.activity.listAdapter.showFooter(this.activity.footerHolder);

        }


    }

    @Override
    public void processError(VolleyError volleyError) {
        Logger.errorWithCaller("Failed to load reply! Reason:" + volleyError.getMessage());
        // The adapter is marked loaded even on failure, so the load does not stay pending.
        this.activity.replyAdapter.markLoaded();
    }
}
