/*
 * Click handler for a user row's follow control: it disables the view, sends a logged-out user to
 * the authorize screen, and otherwise follows or unfollows depending on the item's current
 * following flag.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.login.AuthorizeActivity;

class FollowButtonClickListener implements View.OnClickListener {
		final UserListAdapter.ViewHolder holder;
		private final int position;

		FollowButtonClickListener(UserListAdapter.ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Disabled first so repeat taps cannot send a second request while this one is
			// pending.
			v.setClickable(false);
			v.setEnabled(false);
			Proto.User item = (Proto.User) holder.adapter.getItem(position);
			if (!holder.adapter.application.getApiClient().isLoggedIn()) {
				if (v.getContext() instanceof Activity) {
					AuthorizeActivity.launch((Activity) v.getContext(),
							134);
				}
				// Re-enabled here because no request is made on this path.
				v.setClickable(true);
				v.setEnabled(true);
				return;
			}
			if (item.getFollowing()) {
				holder.adapter.unfollowUser(holder.followButton, holder.unfollowButton, item,
						position);
			} else {
				holder.adapter.followUser(holder.followButton, holder.unfollowButton, item, position);
			}
		}
	}
