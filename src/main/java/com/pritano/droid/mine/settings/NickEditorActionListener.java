/*
 * Lets the keyboard's editor action on the nickname field run the same save as the save button.
 */
package com.pritano.droid.mine.settings;

import android.view.KeyEvent;
import android.widget.TextView;

class NickEditorActionListener implements TextView.OnEditorActionListener {

    final ChangeNickActivity activity;
    
    NickEditorActionListener(ChangeNickActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.saveNickNameHandler();
        // Returning false leaves the event unconsumed, so the system's default handling of the
        // action still runs.
        return false;
    }
}
