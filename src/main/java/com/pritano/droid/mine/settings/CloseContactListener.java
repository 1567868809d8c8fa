/*
 * Click handler that closes the contact screen by finishing its activity; the clicked view itself
 * is ignored.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

class CloseContactListener implements View.OnClickListener {

    final ContactActivity activity;
    
    CloseContactListener(ContactActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
