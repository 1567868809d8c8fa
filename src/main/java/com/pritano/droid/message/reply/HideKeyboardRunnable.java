/*
 * Hides the soft keyboard for the window that holds the activity's contentEdit field, and
 * ReplySubmitListener posts it 200 ms after a successful submit.
 */
package com.pritano.droid.message.reply;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {

	final ReplySubmitListener submitListener;

	HideKeyboardRunnable(ReplySubmitListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager) submitListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(submitListener.activity.contentEdit.getWindowToken(), 0);
	}
}
