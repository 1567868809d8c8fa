/*
 * Receives the result of a post request for StreamFragment2. The post box goes to the fragment's
 * adapter with the load type and an end flag. A failure only marks the adapter loaded and redraws
 * it. The CountdownGate from loadPosts is counted down after the request finishes.
 */
package com.pritano.droid.home;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class LoadPostsCallback extends ProtoRequest.GetPostRequest {
    final StreamFragment2 fragment;
    private final CountdownGate loader;
    private final Proto.LoadType loadType;

    LoadPostsCallback(StreamFragment2 fragment, CountdownGate loader, Proto.LoadType loadType) {
        this.fragment = fragment;
        this.loader = loader;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        loader.countDown();
    }

    @Override
    protected void processResponse() {
        // Reads the response into the inherited postBox field, which the null check and applyData
        // below use.
        postBox = getPostBox();
        if (postBox != null) {
            Proto.GetPostResponse response = getResponse();
            // Fewer posts than requested means the end of the list was reached
            boolean atEnd = response.getPostCount() < request.getRequestProto()
                    .getCount();
            fragment.adapter.applyData(postBox, loadType, Boolean.valueOf(atEnd));
        }
    }

    @Override
    public void processError(VolleyError error) {
        fragment.adapter.markLoaded();
        fragment.adapter.notifyDataSetChanged();
    }
}
