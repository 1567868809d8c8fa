/*
 * Runs when a load's gate opens: it calls f() on the fragment's streamListView, then runs the
 * callback, which is skipped when null.
 */
package com.pritano.droid.find;

class FinishLoadRunnable implements Runnable {
    final FindStreamFragment fragment;
    private final Runnable callback;

    FinishLoadRunnable(final FindStreamFragment fragment, final Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {

        fragment.streamListView.f();
        if (callback != null) {
            callback.run();
        }
    }
}
