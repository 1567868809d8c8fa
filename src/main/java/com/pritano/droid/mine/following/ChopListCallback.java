/*
 * Receives one page of followed chops for BrandFollowingFragment. It hands the page to the
 * fragment's adapter and counts down the fragment's load gate when the request finishes.
 */
package com.pritano.droid.mine.following;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class ChopListCallback extends ProtoRequest.GetChopsRequest {

	final BrandFollowingFragment outer;
	
	private final CountdownGate loader;
	private final Proto.LoadType loadType;
	
	ChopListCallback(BrandFollowingFragment fragment, CountdownGate loader, Proto.LoadType loadType) {
		this.outer = fragment;
		this.loader = loader;
		this.loadType = loadType;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		// Counting down after the base class finishes is what lets RefreshCompleteTask run for
		// this page.
		loader.countDown();
	}

	@Override
	protected void processResponse() {
		if (chopBox != null) {
			boolean hasLoadedAll = false;
			// A page shorter than the requested limit marks the end. For example, a limit of 20
			// with 7 chops returned sets hasLoadedAll.
			if (getResponse().getChopCount() < request.getPaging().getLimit()) {
				hasLoadedAll = true;
			}
			outer.adapter.applyData(chopBox, loadType, hasLoadedAll);
		}
	}
	
	@Override
	protected void processError(VolleyError error) {
		// On failure no data is applied; the adapter is only marked loaded and asked to redraw.
		outer.adapter.markLoaded();
		outer.adapter.notifyDataSetChanged();
	}
}
