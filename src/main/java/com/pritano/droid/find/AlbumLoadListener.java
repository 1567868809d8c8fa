/*
 * Handles one page of albums for FindFragment. A result is passed to the owner's adapter along
 * with the load type and an end-of-list flag. An error marks the adapter loaded and redraws it.
 * onFinish counts down the shared gate.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class AlbumLoadListener extends ProtoRequest.AlbumBaseRequest {
	final FindFragment owner;
	private final CountdownGate callback;
	private final Proto.LoadType loadType;

	AlbumLoadListener(FindFragment owner, CountdownGate callback, Proto.LoadType loadType) {
		this.owner = owner;
		this.callback = callback;
		this.loadType = loadType;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		callback.countDown();
	}

	@Override
	protected void processResponse() {
		if (result != null) {
			// The list has reached its end when the page came back short. For example, with a
			// paging limit of 20 and 12 albums returned, reachedEnd is true.
			boolean reachedEnd = ((Proto.AlbumBaseResponse) getResponse()).getAlbumCount() < request.getPaging().getLimit();
			owner.adapter.applyData(result, loadType, reachedEnd);
		}
	}

	@Override
	protected void processError(VolleyError error) {
		owner.adapter.markLoaded();
		owner.adapter.notifyDataSetChanged();
	}
}
