/*
 * Completes a follow-state request for one FollowingAdapter row. On a successful response it
 * replaces the row's user with a copy whose following flag is cleared, then updates the row's
 * visible controls. In onFinish and on error it makes the tapped layout clickable again.
 */
package com.pritano.droid.mine.following;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowToggleCallback extends ProtoRequest.StatusRequest {

	final FollowingAdapter adapter;

	private final int position;

	private final Proto.User user;

	private final LinearLayout statusLayout;

	private final LinearLayout clickableLayout;

	/**
	 * Argument order differs from field order: ll is the layout made clickable again, and
	 * resLayout is the one passed as the status layout.
	 */
	FollowToggleCallback(FollowingAdapter outer, LinearLayout ll, Proto.User item, int pos, LinearLayout resLayout) {
		this.adapter = outer;
		this.clickableLayout = ll;
		this.user = item;
		this.position = pos;
		this.statusLayout = resLayout;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		clickableLayout.setClickable(true);
	}

	@Override
	protected void processResponse() {
		if (getResponse().getSuccess()) {

			// The user is copied through its builder rather than changed in place, then written
			// back at the same adapter position.
			Proto.User.Builder oldUser = Proto.User.newBuilder(this.user);
			oldUser.setFollowing(false);
			adapter.setItem(this.position, oldUser.build());

			adapter.toggleStatusVisible(this.statusLayout, this.clickableLayout, true);
		}
	}

	@Override
	protected void processError(VolleyError error) {
		// Re-enabled here too, so a failed request leaves the control usable; the error message is
		// only logged.
		clickableLayout.setClickable(true);
		Logger.errorWithCaller(error.getMessage());
	}

}
