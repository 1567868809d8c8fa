/*
 * Calls f() on the fragment's listView, then runs the optional next Runnable; a null next is
 * skipped.
 */
package com.pritano.droid.home;

class HomeRefreshRunnable implements Runnable {
    final StreamFragment fragment;
    private final Runnable next;

    HomeRefreshRunnable(StreamFragment fragment, Runnable next) {
        this.fragment = fragment;
        this.next = next;
    }

    @Override
    public void run() {
        fragment.listView.f();
        if (next != null) {
            next.run();
        }
    }
}
