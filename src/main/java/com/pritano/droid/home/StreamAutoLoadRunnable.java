/*
 * When run, calls loadInitialPosts only if the adapter exists, isLoaded returns true and it has no
 * items; otherwise it does nothing.
 */
package com.pritano.droid.home;

class StreamAutoLoadRunnable implements Runnable {
    final StreamFragment2 fragment;

    StreamAutoLoadRunnable(StreamFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null && fragment.adapter.isLoaded()
                && fragment.adapter.getItemCount() == 0) {
            fragment.loadInitialPosts();
        }
    }
}
