/*
 * Swaps the send button's image as the user types, showing the active send image while the input
 * holds text and the disabled image when it is empty.
 */
package com.pritano.droid.home.reply;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritano.droid.R;

class ReplyTextWatcher implements TextWatcher {
    final ReplyPostActivity activity;

    ReplyTextWatcher(ReplyPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, so deleting the last character switches back to the disabled
        // image.
        String text = s.toString();
        if (null != text && !text.isEmpty()) {
            this.activity.sendButton.setImageResource(R.drawable.btn_send);
        } else {
            this.activity.sendButton.setImageResource(R.drawable.btn_disable_send);
        }
    }

	@Override
	public void afterTextChanged(Editable s) {



	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}
}
