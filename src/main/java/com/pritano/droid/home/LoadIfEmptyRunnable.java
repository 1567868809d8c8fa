/*
 * Starts the host's first load only when its adapter exists, has finished loading and holds no
 * items; loadInitial further requires the host's dataStore field to be null.
 */
package com.pritano.droid.home;

class LoadIfEmptyRunnable implements Runnable {

    final StreamFragment3 host;

    LoadIfEmptyRunnable(StreamFragment3 host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.adapter != null && host.adapter.isLoaded() && host.adapter.getItemCount() == 0) {
            host.loadInitial();
        }
    }
}
