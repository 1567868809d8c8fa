/*
 * Runnable that b in TopicStreamFragment queues behind its load-more gate; it calls f on the list
 * view.
 */
package com.pritano.droid.find;

class StopLoadMoreTask implements Runnable {
    final TopicStreamFragment fragment;

    StopLoadMoreTask(TopicStreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.f();
    }
}
