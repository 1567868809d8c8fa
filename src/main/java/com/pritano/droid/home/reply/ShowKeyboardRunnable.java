/*
 * Prepares the reply input for typing by setting its hint to the activity's current hintText, then
 * asks the input method manager to show the soft keyboard for that field.
 */
package com.pritano.droid.home.reply;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final ReplyPostActivity activity;

    ShowKeyboardRunnable(ReplyPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.contentEdit.setHint(this.activity.hintText);
        InputMethodManager imm = (InputMethodManager) this.activity.contentEdit.getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no extra show flags.
        imm.showSoftInput(this.activity.contentEdit, 0);
    }
}
