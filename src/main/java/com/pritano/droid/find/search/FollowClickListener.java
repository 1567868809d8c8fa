/*
 * Handles taps on the unfollow button by disabling the tapped view. It then follows or unfollows
 * the chop at its position according to the chop's current following flag, with no network or
 * login check.
 */
package com.pritano.droid.find.search;

import android.view.View;

import com.pritano.droid.base.Proto;

class FollowClickListener implements View.OnClickListener {
  final ChopAdapter.ChopViewHolder holder;

  private final int position;

  FollowClickListener(ChopAdapter.ChopViewHolder extern, int position) {
    holder = extern;
    this.position = position;
  }

  @Override
  public void onClick(View unfollowLayout) {
    unfollowLayout.setClickable(false);
    Proto.Chop chop = (Proto.Chop) holder.adapter.getItem(position);
    if (chop.getFollowing()) {
      holder.adapter.unfollowChop(holder.followLayout, holder.unfollowLayout,
          chop, position);
    } else {
      holder.adapter.followChop(holder.followLayout, holder.unfollowLayout,
          chop, position);
    }
  }
}
