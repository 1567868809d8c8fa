/*
 * Lets the keyboard's editor action on the password field run the activity's password save.
 */
package com.pritano.droid.mine.settings;

import android.view.KeyEvent;
import android.widget.TextView;

class PwdEditorActionListener implements TextView.OnEditorActionListener {

    final ChangePwdActivity activity;
    
    PwdEditorActionListener(ChangePwdActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.savePasswordHandler();
        // False leaves the event unconsumed, so the default handling of the action still runs.
        return false;
    }
}
