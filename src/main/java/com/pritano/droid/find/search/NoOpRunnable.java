/*
 * Does nothing when run; refreshChops passes it as a non-null completion callback.
 */
package com.pritano.droid.find.search;

class NoOpRunnable implements Runnable {
  final SearchResultFragment fragment;

  NoOpRunnable(SearchResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {

  }
}
