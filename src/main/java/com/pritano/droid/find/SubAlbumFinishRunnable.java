/*
 * When run, calls f() on the activity's gridView first, then runs the stored callback, skipping it
 * when null.
 */
package com.pritano.droid.find;

class SubAlbumFinishRunnable implements  Runnable {
    final FindSubAlbumActivity activity;
    private final Runnable callback;

    SubAlbumFinishRunnable(final FindSubAlbumActivity activity, final Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        activity.gridView.f();
        if (callback != null) {
            callback.run();
        }
    }
}
