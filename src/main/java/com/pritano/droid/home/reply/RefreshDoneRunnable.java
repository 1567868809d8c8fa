/*
 * Runs when a reply refresh is done: it calls f() on the activity's list view, then the optional
 * follow-up callback.
 */
package com.pritano.droid.home.reply;

class RefreshDoneRunnable implements Runnable {
    final ReplyPostActivity activity;
    private final Runnable callback;

    RefreshDoneRunnable(ReplyPostActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.activity.listView.f();

        // The callback may be null, as in the loadReplies calls that pass none.
        if (null != this.callback) {
            this.callback.run();
        }
    }
}
