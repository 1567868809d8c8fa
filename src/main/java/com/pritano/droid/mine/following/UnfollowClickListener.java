/*
 * Handles a tap on a row's unfollow control in FollowingAdapter the same way FollowClickListener
 * does. The user's current following flag, not which control was tapped, decides whether
 * unfollowUser or followUser is called.
 */
package com.pritano.droid.mine.following;

import android.view.View;

import com.pritano.droid.base.Proto;

class UnfollowClickListener implements View.OnClickListener {
	
	final FollowingAdapter.ViewHolder holder;
	private final int position;

	UnfollowClickListener(FollowingAdapter.ViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Turning clickability off at once blocks repeat taps while the request is pending.
		v.setClickable(false);
		// Reading the item at tap time means the branch follows the row's latest state.
		Proto.User item = (Proto.User) this.holder.outer.getItem(this.position);
		if (item.getFollowing()) {
			this.holder.outer.unfollowUser(this.holder.followLayout, this.holder.unfollowLayout, item, this.position);
		} else {
			this.holder.outer.followUser(this.holder.followLayout, this.holder.unfollowLayout, item, this.position);
		}
	}
}
