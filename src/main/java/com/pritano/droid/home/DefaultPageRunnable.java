/*
 * Runnable that moves the host fragment's view pager to page index 1, the second page, when it
 * runs.
 */
package com.pritano.droid.home;

class DefaultPageRunnable implements Runnable {

    final HomeTabFragment host;

    DefaultPageRunnable(HomeTabFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.viewPager.setCurrentItem(1);
    }
}
