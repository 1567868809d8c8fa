/*
 * Shows the soft keyboard for the activity's commentET field when run, using the
 * InputMethodManager taken from that field's own context, with no show flags.
 */
package com.pritano.droid.message.reply;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FocusInputRunnable implements Runnable {

	final MyReplyActivity activity;

	FocusInputRunnable(MyReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager) activity.commentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		m.showSoftInput(activity.commentET, 0);

	}
}
