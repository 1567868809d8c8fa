/*
 * Passed to the gate's awaitThen in SearchFragment.loadUsers. It calls f() on the fragment's list
 * and then runs the optional callback, which is null for a refresh started by a pull gesture.
 */
package com.pritano.droid.find.search;

class RefreshCompleteRunnable2 implements Runnable {
    
    final SearchFragment fragment;
    
    private final Runnable callback;
    
    RefreshCompleteRunnable2(final SearchFragment fragment, final Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        fragment.listView.f();
        if (callback != null) {
            callback.run();
        }
    }
}
