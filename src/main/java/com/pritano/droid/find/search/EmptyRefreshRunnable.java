/*
 * Supplies a completion callback that does nothing, which SearchFragment.refreshUsers passes to
 * its load step.
 */
package com.pritano.droid.find.search;

class EmptyRefreshRunnable implements Runnable {

    final SearchFragment fragment;
    
    EmptyRefreshRunnable(final SearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
    }

}
