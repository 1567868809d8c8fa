/*
 * Runnable with an empty run, passed by NotifyStreamFragment as its first load's onDone.
 */
package com.pritano.droid.message;

class NotifyInitialLoad implements Runnable {

    final NotifyStreamFragment outer;

    NotifyInitialLoad(NotifyStreamFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }

}
