/*
 * Handles a tap on a chop row's unfollow button with the same steps as the follow listener:
 * disable the view, send a logged-out user to AuthorizeActivity, or else follow or unfollow
 * according to the chop's following flag.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.login.AuthorizeActivity;

class ChopUnfollowClickListener implements View.OnClickListener {
    final FollowingChopAdapter.ChopViewHolder holder;
    private final int position;

    ChopUnfollowClickListener(FollowingChopAdapter.ChopViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Disabled before any request is sent, so a second tap cannot start another one; the
        // callback later restores clickability.
        view.setClickable(false);
        view.setEnabled(false);
        final Proto.Chop chop = holder.adapter.getItem(position);
        if (!holder.adapter.app.getApiClient().isLoggedIn()) {
            if (view.getContext() instanceof Activity) {
                AuthorizeActivity.launch((Activity) view.getContext(), 134);
            }
            // No request was sent on this branch, so nothing else would restore the view and it is
            // re-enabled here.
            view.setClickable(true);
            view.setEnabled(true);
        } else {
            if (chop.getFollowing()) {
                holder.adapter.unfollowChop(holder.followButton, holder.unfollowButton, chop, position);
            } else {
                holder.adapter.followChop(holder.followButton, holder.unfollowButton, chop, position);
            }
        }
    }
}
