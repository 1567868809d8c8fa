/*
 * Delayed task that calls the tab fragment's onStart again, so its start-time setup runs once
 * more.
 */
package com.pritano.droid;

class ShowTabWidgetRunnable implements Runnable {
    ShowTabWidgetRunnable(TabBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onStart();
    }

    final TabBarFragment fragment;
}
