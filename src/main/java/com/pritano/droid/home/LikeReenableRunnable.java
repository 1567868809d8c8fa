/*
 * Re-enables the given view when run; LikePostCallback.onFinish posts it one second after the
 * request finishes.
 */
package com.pritano.droid.home;

import android.view.View;

class LikeReenableRunnable implements Runnable {
    final LikePostCallback callback;
    private final View view;

    LikeReenableRunnable(LikePostCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
