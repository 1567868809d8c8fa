/*
 * Handles a tap on a row's follow control in FollowingAdapter. It looks up that row's current user
 * and asks the adapter to unfollow or follow, depending on the user's following flag.
 */
package com.pritano.droid.mine.following;

import android.view.View;

import com.pritano.droid.base.Proto;

class FollowClickListener implements View.OnClickListener {
	
	final FollowingAdapter.ViewHolder holder;

	private final int position;

	FollowClickListener(FollowingAdapter.ViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Turning clickability off at once blocks repeat taps, so one tap sends at most one
		// request.
		v.setClickable(false);
		// The item is read at tap time rather than bind time, so a row already rewritten by
		// setItem branches on its new state.
		Proto.User item = (Proto.User) this.holder.outer.getItem(this.position);
		if (item.getFollowing()) {
			this.holder.outer.unfollowUser(this.holder.followLayout, this.holder.unfollowLayout, item, this.position);
		} else {
			this.holder.outer.followUser(this.holder.followLayout, this.holder.unfollowLayout, item, this.position);
		}
	}
}
