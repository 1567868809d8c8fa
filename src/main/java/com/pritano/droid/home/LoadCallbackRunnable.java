/*
 * Runs when a load's gate is released: calls f() on the host's pull-to-refresh list, then the
 * follow-up callback, which may be null.
 */
package com.pritano.droid.home;

class LoadCallbackRunnable implements Runnable {

    final StreamFragment3 host;
    private final Runnable callback;

    LoadCallbackRunnable(StreamFragment3 host, Runnable callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        host.listView.f();
        if (callback != null) {
            callback.run();
        }
    }
}
