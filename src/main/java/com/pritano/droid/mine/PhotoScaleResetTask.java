/*
 * Task that sets the held PhotoView back to scale 1; PhotoPageListener posts it on the main looper
 * with a delay.
 */
package com.pritano.droid.mine;

import uk.co.senab.photoview.PhotoView;

class PhotoScaleResetTask implements Runnable {

    final PhotoPageListener owner;

    PhotoScaleResetTask(PhotoPageListener owner, PhotoView view) {
        this.owner = owner;
        this.photoView = view;
    }

    private final PhotoView photoView;

    @Override
    public void run() {
        photoView.setScale(1);
    }
}
