/*
 * Receives the result of a post request for StreamFragment. It stores the post box on the fragment
 * and feeds it to the adapter with the load type and an end flag. It counts down a shared
 * CountdownGate when the request finishes. On error it only marks the adapter loaded and redraws
 * it.
 */
package com.pritano.droid.home;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class HomeLoadPostsCallback extends ProtoRequest.GetPostRequest {
    final StreamFragment fragment;
    private final CountdownGate loader;
    private final Proto.LoadType loadType;

    HomeLoadPostsCallback(StreamFragment fragment, CountdownGate loader, Proto.LoadType loadType) {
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
        fragment.dataStore = getPostBox();
        if (postBox != null) {
            Proto.GetPostResponse response = getResponse();
            // The end flag is set when fewer posts came back than were asked for, e.g. 12 returned
            // against a requested count of 20 gives true.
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
