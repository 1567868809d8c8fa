/*
 * Callback for a follow request: on a successful status response it marks the user as followed in
 * the adapter and swaps the visible layouts. It makes the tapped layout clickable again when the
 * request finishes or fails.
 */
package com.pritano.droid.mine.following;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;

class FollowRequest extends StatusRequest {
		final FollowingAdapter adapter;
		private final LinearLayout clickedLayout;
		private final Proto.User user;
		private final int position;
		private final LinearLayout otherLayout;

		FollowRequest(FollowingAdapter adapter, LinearLayout clickedLayout, Proto.User user, int position,
				LinearLayout otherLayout) {
			this.adapter = adapter;
			this.clickedLayout = clickedLayout;
			this.user = user;
			this.position = position;
			this.otherLayout = otherLayout;
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			clickedLayout.setClickable(true);
		}

		@Override
		protected void processResponse() {
			Proto.StatusResponse response = (Proto.StatusResponse) getResponse();
			if (response.getSuccess()) {
				// The user is rebuilt from a builder copy with only the following flag changed,
				// then stored back at the same position.
				Proto.User.Builder builder = Proto.User
						.newBuilder(user);
				builder.setFollowing(true);
				adapter.setItem(position, builder.build());
				// Passing false hides the clicked layout and shows the other one.
				adapter.showFollowState(clickedLayout, otherLayout, false);
			}
		}

		@Override
		protected void processError(VolleyError error) {
			clickedLayout.setClickable(true);
			Logger.errorWithCaller(error.getMessage());
		}
	}
