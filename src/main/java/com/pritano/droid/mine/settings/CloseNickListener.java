/*
 * Click handler that closes the nickname screen by finishing its activity; the clicked view is
 * ignored.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

class CloseNickListener implements View.OnClickListener {

    final ChangeNickActivity activity;
    
    CloseNickListener(ChangeNickActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
