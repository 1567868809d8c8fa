/*
 * Runs once the load gate opens: it calls f on the pull-to-refresh list, then the optional
 * callback, which pull gestures leave null.
 */
package com.pritano.droid.find.search;

class RefreshCompleteRunnable implements Runnable {
  final SearchResultFragment fragment;

  private final Runnable callback;

  RefreshCompleteRunnable(SearchResultFragment fragment, Runnable callback) {
    this.fragment = fragment;
    this.callback = callback;
  }

  @Override
  public void run() {
    fragment.listView.f();
    if (callback != null) {
      callback.run();
    }
  }
}
