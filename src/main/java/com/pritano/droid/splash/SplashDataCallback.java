/*
 * Handles the album response for the splash screen. It takes the first album's start and end times
 * and, when both are set and the current time falls inside them, or either one is zero, loads the
 * album's Android splash image into the activity's view. Errors are only logged.
 */
package com.pritano.droid.splash;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest.AlbumBaseRequest;

import java.sql.Date;

final class SplashDataCallback extends AlbumBaseRequest {
	
	final SplashActivity activity;
	
	SplashDataCallback(final SplashActivity target) {
		super();
		activity = target;
	}

	@Override
	protected void processResponse() {
		if (albumBox != null) {
			final Proto.Album album = albumBox.getAlbum(0);
			final long A_TIME = album.getStarttime();
			final long B_TIME = album.getEndtime();
			// The album times are compared with this as epoch milliseconds, and both bounds count
			// as inside. With start 1000 and end 5000, a time of 5000 shows the image and 5001
			// does not.
			final long given = System.currentTimeMillis();
			// Show the splash image only inside the album's time window, if one is set.
			if (A_TIME == 0 || B_TIME == 0
					|| (!new Date(given).before(new Date(A_TIME))
							&& !new Date(given).after(new Date(B_TIME)))) {

				// Looks up the image by the album's splash id in the box's image pool, then hands
				// its base URL to the application's image loader for the activity's view.
				final Proto.Image image = albumBox.getImagePool().getImage(album.getAndroidSplash());
				activity.application.displayImage(image.getUrlBase(), activity.activityView, null);

			}
		}
	}
	
	@Override
	protected void processError(final VolleyError error) {
		Logger.errorWithCaller(error.getMessage());
	}

}
