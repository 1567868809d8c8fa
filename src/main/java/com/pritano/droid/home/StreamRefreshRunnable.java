/*
 * Given to CountdownGate.awaitThen by loadPosts: calls f() on the fragment's refreshList, then
 * runs the follow-up Runnable unless it is null.
 */
package com.pritano.droid.home;

class StreamRefreshRunnable implements Runnable {
    final StreamFragment2 fragment;
    private final Runnable next;

    StreamRefreshRunnable(StreamFragment2 fragment, Runnable next) {
        this.fragment = fragment;
        this.next = next;
    }

    @Override
    public void run() {
        fragment.refreshList.f();
        if (next != null) {
            next.run();
        }
    }
}
