/*
 * Receives the album list for FindSubAlbumActivity and applies it to the activity's adapter,
 * always as a REFRESH, whatever load started it.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class SubAlbumCallback extends ProtoRequest.AlbumBaseRequest {
    final FindSubAlbumActivity activity;
    private final CountdownGate loadingTask;

    SubAlbumCallback(final FindSubAlbumActivity activity, final CountdownGate loadingTask) {
        this.activity = activity;
        this.loadingTask = loadingTask;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Opens the activity's gate after the base class's onFinish.
        loadingTask.countDown();
    }

    @Override
    protected void processResponse() {
        albumBox = getAlbumBox();
        if (albumBox != null) {
            // Short-page flag: for example, 8 albums against a limit of 20 gives true.
            activity.adapter.applyData(albumBox, Proto.LoadType.REFRESH,
                    ((Proto.AlbumBaseResponse) getResponse()).getAlbumCount() < request.getPaging().getLimit());
        }

    }

    @Override
    protected void processError(final VolleyError error) {
        // Errors mark the adapter loaded and redraw it without new data.
        activity.adapter.markLoaded();
        activity.adapter.notifyDataSetChanged();
    }
}
