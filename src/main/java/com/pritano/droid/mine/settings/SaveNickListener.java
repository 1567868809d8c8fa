/*
 * Save-button click handler that runs the same nickname save as the keyboard action in
 * NickEditorActionListener.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

class SaveNickListener implements View.OnClickListener {

    final ChangeNickActivity activity;
    
    SaveNickListener(ChangeNickActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void onClick(View v) {
        activity.saveNickNameHandler();
    }
}
