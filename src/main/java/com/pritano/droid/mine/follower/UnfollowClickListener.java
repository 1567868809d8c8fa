/*
 * Click handler for a follower row's unfollow layout, with the same logic as the follow handler:
 * it disables the tapped view, then unfollows or follows the user at its stored position depending
 * on that user's current following flag, which the request callbacks later update.
 */
package com.pritano.droid.mine.follower;

import android.view.View;

import com.pritano.droid.base.Proto;

class UnfollowClickListener implements View.OnClickListener {

    final FollowerAdapter.ViewHolder holder;

    UnfollowClickListener(FollowerAdapter.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    private final int position;

    @Override
    public void onClick(View view) {
        view.setClickable(false);
        final Proto.User user = this.holder.outer.getItem(this.position);
        if (user.getFollowing()) {
            holder.outer.unfollowUser(this.holder.followLayout, this.holder.unfollowLayout, user, this.position);
        } else {
            holder.outer.followUser(this.holder.followLayout, this.holder.unfollowLayout, user, this.position);
        }
    }
}
