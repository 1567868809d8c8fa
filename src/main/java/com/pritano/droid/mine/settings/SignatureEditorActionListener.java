/*
 * Editor-action handler for the signature field that ignores the action and returns false, leaving
 * the event unconsumed so the system's default handling runs.
 */
package com.pritano.droid.mine.settings;

import android.view.KeyEvent;
import android.widget.TextView;

class SignatureEditorActionListener implements TextView.OnEditorActionListener {

    final ChangeSignatureActivity activity;
    
    SignatureEditorActionListener(ChangeSignatureActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
