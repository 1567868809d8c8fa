/*
 * Passes keyboard state changes from KeyboardListenLinearLayout to the activity: state -2 calls
 * resetAfterSoftKeyboardHide, and every other state value is ignored.
 */
package com.pritano.droid.message.reply;

import com.pritano.droid.widget.KeyboardListenLinearLayout;

class KeyboardStateListener implements KeyboardListenLinearLayout.OnKeyboardStateListener {

	final MyReplyActivity activity;

	KeyboardStateListener(MyReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(int state) {
		switch (state) {
		case -2:
			activity.resetAfterSoftKeyboardHide();
			break;

		default:
			break;
		}
	}
}
