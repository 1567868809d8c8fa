/*
 * Receives an album-based post page for FindStreamFragment and merges it into the fragment's
 * adapter under the request's load type.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class PostPageCallback extends ProtoRequest.GetPostRequest {
    final FindStreamFragment fragment;
    private final CountdownGate loadingTask;
    private final Proto.LoadType loadType;

    PostPageCallback(final FindStreamFragment fragment, final CountdownGate loadingTask,
                     final Proto.LoadType loadType) {
        this.fragment = fragment;
        this.loadingTask = loadingTask;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Counting down after the base class's onFinish lets the gate run FinishLoadRunnable.
        loadingTask.countDown();
    }

    @Override
    protected void processResponse() {
        postBox = getPostBox();
        if(postBox != null){
            // The short-page flag is true when fewer posts arrive than the limit, for example 7
            // against 20.
            fragment.adapter.applyData(postBox, loadType,
                    ((Proto.GetPostResponse)getResponse()).getPostCount() < request.getPaging().getLimit());
        }

    }

    @Override
    protected void processError(final VolleyError error) {
        // An error applies no data but still marks the adapter loaded and redraws it.
        fragment.adapter.markLoaded();
        fragment.adapter.notifyDataSetChanged();
    }
}
