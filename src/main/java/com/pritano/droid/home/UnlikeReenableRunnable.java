/*
 * Re-enables the given view when run; UnlikePostCallback.onFinish posts it one second after the
 * request finishes.
 */
package com.pritano.droid.home;

import android.view.View;

class UnlikeReenableRunnable implements Runnable {
    final UnlikePostCallback callback;
    private final View view;

    UnlikeReenableRunnable(UnlikePostCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
