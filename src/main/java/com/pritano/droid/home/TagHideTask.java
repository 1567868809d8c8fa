/*
 * Delayed task that calls refresh on the post adapter's listener, reached through the cover
 * listener's holder.
 */
package com.pritano.droid.home;

class TagHideTask implements Runnable {

     final CoverClickListener parent;

    TagHideTask(CoverClickListener parent) {
        this.parent=parent;
    }

    @Override
    public void run() {
        parent.holder.adapter.listener.refresh();
    }
}
