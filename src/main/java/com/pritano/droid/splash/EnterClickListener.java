/*
 * Handles taps on the last guide page's enter button: on a first run it completes the guide,
 * otherwise it only closes the guide activity.
 */
package com.pritano.droid.splash;

import android.view.View;

class EnterClickListener implements View.OnClickListener {
	
	final GuidePagerAdapter adapter;
	
	EnterClickListener(GuidePagerAdapter adapter)
	{
		this.adapter = adapter;
	}

    @Override
    public void onClick(View v) {
        // 点击进入应用，进入应用后把是否第一次运行的flag置否，同时保存到SharedPreferences.  
    	if(adapter.firstRun)
    		adapter.completeGuide();
    	else
    		adapter.activity.finish();
    }
}
