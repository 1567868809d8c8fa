/*
 * Handles taps on a row's unfollow button. Unlike FollowButtonClickListener, it makes no network
 * or login check. It disables the tapped view and calls the adapter's unfollow or follow,
 * depending on the user's current following flag at the bound position.
 */
package com.pritano.droid.find.search;

import android.view.View;

import com.pritano.droid.base.Proto;

class FollowToggleClickListener implements View.OnClickListener {
    
    final UserAdapter.UserViewHolder holder;
    
    private final int position;

    FollowToggleClickListener(final UserAdapter.UserViewHolder holder, final int position) {
        this.holder   = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Disabled so that repeated taps do not queue more requests while one is pending.
        view.setClickable(false);
        final Proto.User user = holder.adapter.getItem(position);
        final boolean youFollowHim = user.getFollowing();
        
        if (youFollowHim) {
            holder.adapter.unfollowUser(holder.followView, holder.unfollowView, user, position);
        }
        else {
            holder.adapter.followUser(holder.followView, holder.unfollowView, user, position);
        }
    }
}
