/*
 * Runs after a load completes: calls f() on the fragment's list view, then the follow-up runnable,
 * which is null for loads from a and b and is a DismissDialogRunnable for the dialog refresh.
 */
package com.pritano.droid.mine.following;

class RefreshCompleteRunnable implements Runnable {
    final FollowingFragment fragment;
    private final Runnable afterRunnable;

    RefreshCompleteRunnable(FollowingFragment fragment, Runnable afterRunnable) {
        this.fragment = fragment;
        this.afterRunnable = afterRunnable;
    }

    @Override
    public void run() {
        this.fragment.listView.f();
        if (afterRunnable != null) {
            afterRunnable.run();
        }
    }
}
