/*
 * Calls f() on the fragment's list view and then runs the optional callback, so the callback
 * always comes after that call; a null callback is skipped.
 */
package com.pritano.droid.find;

class FindRefreshRunnable implements Runnable {
    final FindFragment fragment;
    private final Runnable callback;

    FindRefreshRunnable(FindFragment fragment, Runnable callback) {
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
