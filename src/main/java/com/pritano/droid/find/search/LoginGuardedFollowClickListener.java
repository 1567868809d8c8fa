/*
 * Handles taps on the follow button, checking connectivity and login before changing a chop's
 * follow state. With no network it shows a one-button dialog, and when logged out it opens the
 * login screen. Otherwise it disables the button and calls followChop or unfollowChop according to
 * the chop's current flag.
 */
package com.pritano.droid.find.search;

import android.view.View;

import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.widget.AlertButtonDialog;

class LoginGuardedFollowClickListener implements View.OnClickListener {
  final ChopAdapter.ChopViewHolder holder;

  private final int position;

  LoginGuardedFollowClickListener(ChopAdapter.ChopViewHolder extern, int position) {
    holder = extern;
    this.position = position;
  }

  @Override
  public void onClick(View followLayout) {
    Proto.NetworkType network = AppUtils.getNetworkType(holder.adapter.fragment
        .getContext());
    if (Proto.NetworkType.NO_NETWORK == network) {
      AlertButtonDialog dialog = new AlertButtonDialog(holder.adapter.fragment
          .getContext(), R.style.ProgressHUD);
      dialog.showSingleButtonDismiss(R.string.network_interrupt_content);
    } else {
      boolean hasLogin = holder.adapter.app.getApiClient().isLoggedIn();
      if (!hasLogin) {
        // Nothing is followed on this path and the button stays clickable, so after logging in the
        // user taps again.
        AuthorizeActivity.launch(holder.adapter.fragment, 134);
      } else {
        // Disabling the tapped button blocks repeated taps while the request is pending.
        followLayout.setClickable(false);
        Proto.Chop chop = (Proto.Chop) holder.adapter.getItem(position);
        if (chop.getFollowing()) {
          holder.adapter.unfollowChop(holder.followLayout,
              holder.unfollowLayout, chop, position);
        } else {
          holder.adapter.followChop(holder.followLayout,
              holder.unfollowLayout, chop, position);
        }
      }
    }
  }
}
