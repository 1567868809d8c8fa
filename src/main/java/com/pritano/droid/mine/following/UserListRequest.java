/*
 * Applies a page of users to the search activity's adapter, passing true as the last flag when
 * fewer users than the page limit come back. A failed request only marks the adapter loaded and
 * redraws it.
 */
package com.pritano.droid.mine.following;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.GetUsersRequest;

class UserListRequest extends GetUsersRequest {
		final SearchFriendActivity activity;
		private final Proto.LoadType loadType;

		UserListRequest(SearchFriendActivity activity, Proto.LoadType loadType) {
			this.activity = activity;
			this.loadType = loadType;
		}

		@Override
		protected void processResponse() {
			// Nothing is applied when the response carries no user box.
			if (userBox != null) {
				Proto.GetUsersResponse response = (Proto.GetUsersResponse) getResponse();
				activity.adapter.applyData(userBox, loadType,
						response.getUserCount() < request.getPaging().getLimit());
			}
		}

		@Override
		protected void processError(VolleyError error) {
			activity.adapter.markLoaded();
			activity.adapter.notifyDataSetChanged();
		}
	}
