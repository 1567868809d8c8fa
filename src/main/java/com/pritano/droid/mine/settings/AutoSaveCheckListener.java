/*
 * Mirrors a compound button's checked state straight into the application's autoSave flag, so each
 * toggle takes effect at once without a separate save step.
 */
package com.pritano.droid.mine.settings;

import android.widget.CompoundButton;

class AutoSaveCheckListener implements CompoundButton.OnCheckedChangeListener{

    final SettingActivity activity;
    
    AutoSaveCheckListener(SettingActivity activity){
        this.activity = activity;        
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.application.autoSave = isChecked;
    }
}
