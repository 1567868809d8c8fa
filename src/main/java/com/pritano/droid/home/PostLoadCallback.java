/*
 * Handles the response to the post request sent by StreamFragment3.loadData. On success it passes
 * the received post box, the load type and whether the page came back short to the host's adapter.
 * On error it marks the adapter loaded and redraws. onFinish runs the base class's finish handling
 * and then counts the gate down.
 */
package com.pritano.droid.home;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class PostLoadCallback extends ProtoRequest.GetPostRequest {

    final StreamFragment3 host;
    private final CountdownGate task;
    private final Proto.LoadType loadType;

    PostLoadCallback(StreamFragment3 host, CountdownGate task, Proto.LoadType loadType) {
        this.host = host;
        this.task = task;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // The gate is built with a count of 1 in loadWithCallback, so this single count down is
        // the one awaitThen depends on.
        task.countDown();
    }

    @Override
    protected void processResponse() {
        postBox = getPostBox();
        // If getPostBox returns null, nothing is applied and the adapter is left as it was.
        if (postBox != null) {
            final Proto.GetPostResponse resp = (Proto.GetPostResponse) getResponse();
            final int postCount = resp.getPostCount();
            // isLastItem is true when fewer posts came back than request.C().d(); e.g. 7 posts
            // against 20 gives true, and 20 against 20 gives false.
            final boolean isLastItem = postCount < request.C().d();
            host.adapter.applyData(postBox, loadType, isLastItem);
        }
    }

    @Override
    public void processError(VolleyError error) {
        // On error no posts change; only the loaded flag is set and the list redraws.
        host.adapter.markLoaded();
        host.adapter.notifyDataSetChanged();
    }
}
