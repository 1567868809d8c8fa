/*
 * Click handler that closes an AlertButtonDialog and then moves input to a given EditText. It
 * focuses the field right away and asks for the soft keyboard after a short delay through
 * ShowKeyboardTask.
 */
package com.pritano.droid.widget;

import android.view.View;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

class EditFocusClickListener implements View.OnClickListener {
    final AlertButtonDialog dialog;
    private final EditText editText;

    EditFocusClickListener(AlertButtonDialog alertButtonDialog, EditText editText) {
        dialog = alertButtonDialog;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // A null editText leaves only the dismissal. Both focusable flags are set first so that
        // requestFocus can succeed on a field that was not focusable.
        dialog.dismiss();
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // A new Timer per click runs the task once, after 200 ms, on the Timer's own thread.
            // The cancel in finally ends that thread even if showing the keyboard throws.
            final Timer timer = new Timer();
            final TimerTask task = new ShowKeyboardTask(this, editText);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 200);
        }
    }
}
