/*
 * Runnable that calls f on a chop fragment's list view.
 */
package com.pritano.droid.find;

class ReloadChopTask implements Runnable {
    final ChopStreamFragment activity;

    ReloadChopTask(ChopStreamFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.f();
    }
}
