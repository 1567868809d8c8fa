/*
 * Handles a tap on a chop row's follow button. The tapped view is disabled first; when no one is
 * logged in, AuthorizeActivity is launched and the view is re-enabled, otherwise the chop's
 * current following flag picks unfollowChop or followChop on the holder's adapter.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.login.AuthorizeActivity;

class ChopFollowClickListener implements View.OnClickListener {
    final FollowingChopAdapter.ChopViewHolder holder;
    private final int position;

    ChopFollowClickListener(FollowingChopAdapter.ChopViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        view.setClickable(false);
        view.setEnabled(false);
        // The position was captured when the listener was attached, so it names the row's item as
        // it was at bind time.
        final Proto.Chop chop = holder.adapter.getItem(position);
        if (!holder.adapter.app.getApiClient().isLoggedIn()) {
            if (view.getContext() instanceof Activity) {
                AuthorizeActivity.launch((Activity) view.getContext(), 134);
            }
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
