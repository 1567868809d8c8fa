/*
 * Calls f() on the owner's list view and then runs the optional callback, so the callback always
 * comes after that call; a null callback is skipped.
 */
package com.pritano.droid.find.activities;

class HistoryRefreshRunnable implements Runnable {
    final HistoryPosterFragment owner;
    private final Runnable callback;

    HistoryRefreshRunnable(HistoryPosterFragment owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.listView.f();
        if (callback != null) {
            callback.run();
        }
    }
}
