/*
 * Runs as a deferred check: only when the fragment's adapter exists, reports loaded and has no
 * items, it reloads the first page through refreshFirstPage.
 */
package com.pritano.droid.home;

class HomeAutoLoadRunnable implements Runnable {
    final StreamFragment fragment;

    HomeAutoLoadRunnable(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null && fragment.adapter.isLoaded()
                && fragment.adapter.getItemCount() == 0) {
            fragment.refreshFirstPage();
        }
    }
}
