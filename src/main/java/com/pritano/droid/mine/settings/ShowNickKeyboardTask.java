/*
 * Timer task that opens the soft keyboard for the nickname field when it fires, looking up the
 * input method service through that field's context.
 */
package com.pritano.droid.mine.settings;

import android.view.inputmethod.InputMethodManager;

import com.pritano.droid.base.BaseActivity;

import java.util.TimerTask;

class ShowNickKeyboardTask extends TimerTask {

    final ChangeNickActivity activity;
    
    ShowNickKeyboardTask(ChangeNickActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.nickNamET.getContext().getSystemService(
                BaseActivity.INPUT_METHOD_SERVICE);
        // Flags of 0 ask for a plain show, with neither the implicit nor the forced option.
        imm.showSoftInput(activity.nickNamET, 0);
    }
}
