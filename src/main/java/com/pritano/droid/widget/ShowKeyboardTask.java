/*
 * A TimerTask that asks the input method service to show the soft keyboard for one EditText.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final EditFocusClickListener listener;
    private final EditText editText;

    ShowKeyboardTask(EditFocusClickListener editFocusClickListener, EditText editText) {
        listener = editFocusClickListener;
        this.editText = editText;
    }

    @Override
    public void run() {
        // The service is looked up through the field's own context, and flags 0 passes no extra
        // show options.
        InputMethodManager keyboard = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(editText, 0);
    }
}
