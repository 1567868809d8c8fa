/*
 * A Runnable whose run does nothing; it only keeps a reference to a StreamFragment.
 */
package com.pritano.droid.home;

class HomeNoOpRunnable implements Runnable {
    final StreamFragment fragment;

    HomeNoOpRunnable(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}
