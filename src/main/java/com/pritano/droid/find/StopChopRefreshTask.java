/*
 * Runnable that calls f on a chop fragment's list view.
 */
package com.pritano.droid.find;

class StopChopRefreshTask implements Runnable {
    final ChopStreamFragment activity;

    StopChopRefreshTask(ChopStreamFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.f();
    }
}
