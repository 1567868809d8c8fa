/*
 * Does nothing when run; it serves as a non-null completion callback for the fragment's first
 * load.
 */
package com.pritano.droid.message;

class EmptyRunnable implements Runnable {
    final MessageStreamFragment owner;

    EmptyRunnable(MessageStreamFragment loveStreamFragment) {
        owner = loveStreamFragment;
    }

    @Override
    public void run() {
    }
}
