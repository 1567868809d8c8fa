/*
 * Runs when a page load's gate opens: it first calls the fragment list view's f(), then the
 * optional callback, which is null when the list's refresh callbacks start the load.
 */
package com.pritano.droid.message;

class RefreshRunnable implements Runnable {
    final MessageStreamFragment owner;
    private final Runnable callback;

    RefreshRunnable(MessageStreamFragment loveStreamFragment,
                    Runnable callback) {
        owner = loveStreamFragment;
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
