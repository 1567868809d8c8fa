/*
 * Runnable for a chop screen that calls f on the fragment's list view, then runs onDone if one was
 * given.
 */
package com.pritano.droid.find;

class ChopRefreshTask implements Runnable {
    final ChopStreamFragment activity;
    private final Runnable onDone;

    ChopRefreshTask(ChopStreamFragment activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        activity.listView.f();
        if (onDone != null) {
            onDone.run();
        }
    }
}
