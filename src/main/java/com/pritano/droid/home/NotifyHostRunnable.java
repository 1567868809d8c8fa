/*
 * Calls onStart on the listener of the fragment behind the given page-change listener, if one is
 * set; the listener is read when this runs, not when it is built.
 */
package com.pritano.droid.home;

class NotifyHostRunnable implements Runnable {

    final HomeTabFragment.TabPageChangeListener pageListener;

    NotifyHostRunnable(HomeTabFragment.TabPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void run() {
        if (pageListener.fragment.listener != null) {
            pageListener.fragment.listener.onStart();
        }
    }
}
