/*
 * Completes a follow request for one row. On success it stores a copy of the chop marked as
 * followed at the same position and shows the unfollow button. The follow button is made clickable
 * again when the request finishes or fails.
 */
package com.pritano.droid.find.search;

import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class FollowCallback extends ProtoRequest.StatusRequest {
  final ChopAdapter adapter;

  private final LinearLayout buttonLayout;

  private final Proto.Chop chop;

  private final int position;

  private final LinearLayout otherLayout;

  FollowCallback(ChopAdapter adapter, LinearLayout followLayout, Proto.Chop chop,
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
      // The chop is rebuilt through a builder, and setItem replaces the adapter's entry, so a
      // later bind sees following as true.
      Proto.Chop.ChopBuilder builder = Proto.Chop.newBuilder(chop);
      builder.setFollowing(true);
      adapter.setItem(position, builder.build());
      adapter.setFollowVisibility(buttonLayout, otherLayout, false);
    }
  }

  @Override
  protected void processError(VolleyError error) {
    buttonLayout.setClickable(true);
    Logger.errorWithCaller(error.getMessage());
  }

}
