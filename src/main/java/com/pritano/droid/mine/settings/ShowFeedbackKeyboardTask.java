/*
 * Timer task that opens the soft keyboard for the feedback text field when it fires, looking up
 * the input method service through the field's own context.
 */
package com.pritano.droid.mine.settings;

import android.view.inputmethod.InputMethodManager;

import com.pritano.droid.base.BaseActivity;

import java.util.TimerTask;

class ShowFeedbackKeyboardTask extends TimerTask {

    final FeedbackActivity activity;
    
    ShowFeedbackKeyboardTask(FeedbackActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.contentEdit.getContext().getSystemService(
                BaseActivity.INPUT_METHOD_SERVICE);
        // Flags of 0 ask for a plain show, with neither the implicit nor the forced option.
        imm.showSoftInput(activity.contentEdit, 0);
    }
}
