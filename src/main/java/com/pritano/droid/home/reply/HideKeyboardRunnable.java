/*
 * Hides the soft keyboard for the reply input's window, reaching the activity through its parent
 * ReplySubmitCallback, which posts it 200 ms after a reply is sent successfully.
 */
package com.pritano.droid.home.reply;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
    final ReplySubmitCallback parent;

    HideKeyboardRunnable(ReplySubmitCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.parent.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.parent.activity.contentEdit.getWindowToken(), 0);
    }
}
