/*
 * Switches the send button image as the reply text changes, and only onTextChanged does any work.
 */
package com.pritano.droid.message.reply;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritano.droid.R;

class ReplyTextWatcher implements TextWatcher {

	final MyReplyActivity activity;

	ReplyTextWatcher(MyReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String btnStr = s.toString();
		// True only for an empty string, so text of only spaces still shows the enabled btn_send
		// image, while deleting the last character switches it to btn_disable_send.
		boolean commentOrReply = (btnStr == null || (btnStr != null && btnStr.isEmpty())) ? true : false;
		activity.commentTV.setImageResource(commentOrReply ? R.drawable.btn_disable_send : R.drawable.btn_send);
	}
}
