/*
 * Runnable that loadPage queues behind its gate: it calls f on the topic fragment's list view,
 * then runs onDone when given, such as DismissDialogTask.
 */
package com.pritano.droid.find;

class RefreshDoneTask implements Runnable {
    final TopicStreamFragment fragment;
    private final Runnable onDone;

    RefreshDoneTask(TopicStreamFragment fragment, Runnable onDone) {
        this.fragment = fragment;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        fragment.listView.f();
        if (onDone != null) {
            onDone.run();
        }
    }
}
