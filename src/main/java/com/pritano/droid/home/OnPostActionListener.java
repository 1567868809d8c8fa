package com.pritano.droid.home;

import com.pritano.droid.base.Proto;

/**
 * Callback taking an integer state code and the post it concerns.
 */
public interface OnPostActionListener {
  public void onPostAction(int state, Proto.Post post);
}
