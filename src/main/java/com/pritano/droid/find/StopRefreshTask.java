/*
 * Runnable that a in TopicStreamFragment queues behind its refresh gate; it calls f on the list
 * view.
 */
package com.pritano.droid.find;

class StopRefreshTask implements Runnable {
    final TopicStreamFragment fragment;

    StopRefreshTask(TopicStreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.f();
    }
}
