/*
 * A Runnable whose run does nothing; loadInitialPosts passes it as the follow-up to loadPosts.
 */
package com.pritano.droid.home;

class StreamNoOpRunnable implements Runnable {
    final StreamFragment2 fragment;

    StreamNoOpRunnable(StreamFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}
