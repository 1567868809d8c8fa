/*
 * Loads the user list for LoginActivity into its adapter. A response refreshes the adapter with
 * the received box, and an error marks the adapter as loaded and redraws it, so the list leaves
 * its loading state either way.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class UserListCallback extends ProtoRequest.GetUsersRequest {
	final LoginActivity activity;

	UserListCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
	}

	@Override
	protected void processResponse() {

		// If the response carries no userBox, the adapter is left untouched.
		if (userBox != null) {
			// REFRESH replaces the current contents rather than appending a page.
			activity.adapter.applyData(userBox, Proto.LoadType.REFRESH, true);
		}
	}

	@Override
	protected void processError(VolleyError error) {
		// Marking the adapter as loaded before notifying lets it show the empty state instead of
		// the progress view.
		activity.adapter.markLoaded();
		activity.adapter.notifyDataSetChanged();
	}

}
