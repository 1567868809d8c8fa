/*
 * Runs once loadPage's gate opens: calls f() on the fragment's list view, then the caller's onDone
 * when one was given.
 */
package com.pritano.droid.message;

class ReplyRefreshDone implements Runnable {

    final ReplyStreamFragment outer;
    private final Runnable onDone;

    ReplyRefreshDone(ReplyStreamFragment outer, Runnable onDone) {
        this.outer = outer;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        outer.listView.f();
        if (onDone != null) {
            onDone.run();
        }
    }

}
