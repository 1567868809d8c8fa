/*
 * Runs once loadPage's gate opens: calls f() on the fragment's list view, then the caller's onDone
 * when one was given.
 */
package com.pritano.droid.message;

class NotifyRefreshDone implements Runnable {

    final NotifyStreamFragment outer;
    private final Runnable onDone;

    NotifyRefreshDone(NotifyStreamFragment outer, Runnable onDone) {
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
