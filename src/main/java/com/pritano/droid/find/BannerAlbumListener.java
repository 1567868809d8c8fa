/*
 * Loads the banner albums for FindFragment. A result resets the banner count, sizes banner rows
 * from the first album's cover, replaces the banner data, wires item clicks to the owner and calls
 * setupBanner. Errors mark the adapter loaded and are logged, and onFinish counts down the shared
 * gate.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class BannerAlbumListener extends ProtoRequest.GetAlbumHistoryRequest {
	final FindFragment owner;
  private final CountdownGate callback;

	BannerAlbumListener(FindFragment owner, CountdownGate callback) {
		this.owner = owner;
    this.callback = callback;
	}

	@Override
  protected void onFinish() {
    super.onFinish();
    callback.countDown();
  }

  @Override
	protected void processResponse() {
		if (result != null && owner.bannerAdapter != null) {
			owner.bannerCount = result.getItems().size();
			owner.bannerAdapter.setAlbumCount(owner.bannerCount);
			if (owner.bannerCount > 0) {
				Proto.Album album = result.getItem(0);
				// The cover is scaled to the screen width, keeping its aspect ratio: a 1080 px
				// screen and an 800x600 cover give 810. Only heights above 0 and below the screen
				// width are applied, so covers taller than wide keep the adapter's own height.
				int imageHeight = (int) (owner.screenWidth * album.getCoverHeight() / album.getCoverWidth());
				if (imageHeight > 0 && imageHeight < owner.screenWidth) {
					owner.bannerAdapter.setItemHeight(imageHeight);
				}
			}
			owner.bannerAdapter.applyData(result, Proto.LoadType.REFRESH, null);
			owner.galleryFlow.setOnItemClickListener(owner);
			owner.setupBanner();
		}
	}

	@Override
	protected void processError(VolleyError error) {
		owner.bannerAdapter.markLoaded();
		Logger.errorWithCaller(error.getMessage());
	}
}
