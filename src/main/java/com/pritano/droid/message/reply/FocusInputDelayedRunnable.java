/*
 * Asks the input method manager to show the soft keyboard for the activity's commentET field,
 * wrapped as a Runnable so it can be scheduled.
 */
package com.pritano.droid.message.reply;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FocusInputDelayedRunnable implements Runnable {

	final MyReplyActivity activity;

	FocusInputDelayedRunnable(MyReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager) activity.commentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		m.showSoftInput(activity.commentET, 0);

	}

}
