/*
 * Handles taps on a row's follow button. If no network is reported, it shows a single-button
 * dismiss dialog and stops. If the API client is not logged in, it launches the authorize screen.
 * Otherwise it disables the tapped view and asks the adapter to follow or unfollow the row's user,
 * depending on that user's current following flag.
 */
package com.pritano.droid.find.search;

import android.content.Context;
import android.view.View;

import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.widget.AlertButtonDialog;

class FollowButtonClickListener implements View.OnClickListener {
    
    final UserAdapter.UserViewHolder holder;
    
    private final int position;

    FollowButtonClickListener(final UserAdapter.UserViewHolder holder, final int position) {
        this.holder   = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        if (Proto.NetworkType.NO_NETWORK == AppUtils.getNetworkType((Context) holder.adapter.fragment.q())) {
            new AlertButtonDialog(holder.adapter.fragment.q(), R.style.ProgressHUD).showSingleButtonDismiss(R.string.network_interrupt_content);
        } 
        else if (!holder.adapter.app.getApiClient().isLoggedIn()) {
            // The fragment and request code 134 are handed to the authorize launch so the result
            // comes back to that fragment.
            AuthorizeActivity.launch(holder.adapter.fragment, 134);
        }
        else {
            // Disabled before the request is sent so that repeated taps do not send more requests
            // while one is pending.
            view.setClickable(false);
            // Reads the adapter's current item at the position captured when the row was bound, so
            // a flag changed by an earlier callback is seen.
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
}
