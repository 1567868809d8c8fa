/*
 * Save-button click handler for the signature screen that hands the work to the activity's
 * saveSignatureHandler, ignoring the clicked view.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

class SaveSignatureListener implements View.OnClickListener {

    final ChangeSignatureActivity activity;
    
    SaveSignatureListener(ChangeSignatureActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void onClick(View v) {
        activity.saveSignatureHandler();
    }
}
