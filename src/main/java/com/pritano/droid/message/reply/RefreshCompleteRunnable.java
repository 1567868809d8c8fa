/*
 * Ends the pull-to-refresh state of the activity's listPLV, then runs the optional callback, which
 * may be null.
 */
package com.pritano.droid.message.reply;

class RefreshCompleteRunnable implements Runnable {

	final MyReplyActivity activity;
	private final Runnable callback;

	RefreshCompleteRunnable(MyReplyActivity activity, Runnable callbak) {
		this.activity = activity;
		this.callback = callbak;
	}

	@Override
	public void run() {

		activity.listPLV.onRefreshComplete();

		if (callback != null) {
			callback.run();
		}
	}
}
