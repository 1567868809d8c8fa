/*
 * Receives a label-based post page for FindStreamFragment and merges it into the fragment's
 * adapter, using the load type of the request.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class PostListCallback extends ProtoRequest.GetPostRequest {
    final FindStreamFragment fragment;
    private final CountdownGate loadingTask;
    private final Proto.LoadType loadType;

    PostListCallback(final FindStreamFragment fragment, final CountdownGate loadingTask,
                     final Proto.LoadType loadType) {
        this.fragment = fragment;
        this.loadingTask = loadingTask;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Counting down after the base class's onFinish opens the fragment's one-count gate.
        loadingTask.countDown();
    }

    @Override
    protected void processResponse() {
        postBox = getPostBox();
        if(postBox != null){
            // The last flag is true when the page comes back short, for example 12 posts against a
            // limit of 20.
            fragment.adapter.applyData(postBox, loadType,
                    ((Proto.GetPostResponse)getResponse()).getPostCount() < request.getPaging().getLimit());
        }

    }

    @Override
    protected void processError(final VolleyError error) {
        // On error nothing is applied; the adapter is marked loaded and redrawn.
        fragment.adapter.markLoaded();
        fragment.adapter.notifyDataSetChanged();
    }
}
