/*
 * Runnable with an empty run, passed by ReplyStreamFragment as its first load's onDone.
 */
package com.pritano.droid.message;

class ReplyInitialLoad implements Runnable {

    final ReplyStreamFragment outer;

    ReplyInitialLoad(ReplyStreamFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }

}
