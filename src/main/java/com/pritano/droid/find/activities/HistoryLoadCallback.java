/*
 * Handles an album request for the history fragment and counts down a gate when the request
 * finishes. On a response that has an album box, it hands the adapter the box, the load type and a
 * flag for a short page; on an error it marks the adapter as loaded and redraws it.
 */
package com.pritano.droid.find.activities;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto.AlbumBaseResponse;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.client.ProtoRequest;

class HistoryLoadCallback extends ProtoRequest.AlbumBaseRequest {
    final HistoryPosterFragment owner;
    private final CountdownGate loader;
    private final LoadType loadType;

    HistoryLoadCallback(HistoryPosterFragment owner, CountdownGate loader, LoadType loadType) {
        this.owner = owner;
        this.loader = loader;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // The gate is counted down after the base finish logic has run.
        loader.countDown();
    }

    @Override
    protected void processResponse() {
        albumBox = getAlbumBox();
        if (albumBox != null) {
            // The flag is true when fewer albums came back than the page limit; for example, 7
            // albums against a limit of 10 gives true.
            owner.adapter.applyData(albumBox, loadType, ((AlbumBaseResponse) getResponse()).getAlbumCount() < request.getPaging()
                    .getLimit());
        }
    }

    @Override
    protected void processError(VolleyError error) {
        // The adapter is marked loaded and notified, so the list redraws even though no new data
        // was applied.
        owner.adapter.markLoaded();
        owner.adapter.notifyDataSetChanged();
    }
}
