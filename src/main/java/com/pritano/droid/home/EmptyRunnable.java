/*
 * Runnable whose run does nothing; StreamFragment3.loadInitial passes it as the follow-up callback
 * of the first load.
 */
package com.pritano.droid.home;

class EmptyRunnable implements Runnable {

    final StreamFragment3 host;

    EmptyRunnable(StreamFragment3 host) {
        this.host = host;
    }

    public void run() {

    }
}
