/*
 * Dismisses the progress dialog it was constructed with each time it runs, so the dismissal can be
 * scheduled as a Runnable.
 */
package com.pritano.droid.message.reply;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissLoadingRunnable implements Runnable {

	final MyReplyActivity activity;
	private final ProgressHudDialog dialog;

	DismissLoadingRunnable(MyReplyActivity activity, ProgressHudDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
