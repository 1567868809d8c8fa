/*
 * Click handler that closes the signature screen by finishing its activity, discarding any unsaved
 * edit there.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

class CloseSignatureListener implements View.OnClickListener {

    final ChangeSignatureActivity activity;
    
    CloseSignatureListener(ChangeSignatureActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();   
    }
}
