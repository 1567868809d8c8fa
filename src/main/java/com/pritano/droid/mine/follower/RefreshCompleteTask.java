/*
 * Calls onRefreshComplete on the activity's latestPostsPTR and then runs the optional callback; a
 * null callback is skipped, so the refresh is still marked complete.
 */
package com.pritano.droid.mine.follower;

class RefreshCompleteTask implements Runnable {

    final FollowerActivity activity;

    RefreshCompleteTask(FollowerActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private final Runnable callback;

    @Override
    public void run() {
        activity.latestPostsPTR.onRefreshComplete();
        if (callback != null) {
            callback.run();
        }
    }
}
