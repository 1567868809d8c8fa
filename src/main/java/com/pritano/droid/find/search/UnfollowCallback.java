/*
 * Completes an unfollow request. On success it stores a copy of the chop with following set to
 * false at the same position and shows the follow button again. Despite the parameter names,
 * unfollowChop passes the unfollow button first, so buttonLayout is the unfollow button that gets
 * re-enabled.
 */
package com.pritano.droid.find.search;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class UnfollowCallback extends ProtoRequest.StatusRequest {
  final ChopAdapter adapter;

  private final LinearLayout buttonLayout;

  private final Proto.Chop chop;

  private final int position;

  private final LinearLayout otherLayout;

  UnfollowCallback(ChopAdapter adapter, LinearLayout followLayout, Proto.Chop chop,
      int position, LinearLayout unfollowLayout) {
    this.adapter = adapter;
    buttonLayout = followLayout;
    this.chop = chop;
    this.position = position;
    otherLayout = unfollowLayout;
  }

  @Override
  protected void onFinish() {
    super.onFinish();
    buttonLayout.setClickable(true);
  }

  @Override
  protected void processResponse() {
    if (getResponse().getSuccess()) {
      Proto.Chop.ChopBuilder builder = Proto.Chop.newBuilder(chop);
      builder.setFollowing(false);
      adapter.setItem(position, builder.build());
      // Because buttonLayout is the unfollow button, this call shows the follow button and hides
      // the unfollow one.
      adapter.setFollowVisibility(otherLayout, buttonLayout, true);
    }
  }

  @Override
  protected void processError(VolleyError error) {
    buttonLayout.setClickable(true);
    Logger.errorWithCaller(error.getMessage());
  }

}
