/*
 * Click handler that closes the feedback screen by finishing its activity; the clicked view is
 * ignored.
 */
package com.pritano.droid.mine.settings;

import android.view.View;

class CloseFeedbackListener implements View.OnClickListener {

    final FeedbackActivity activity;
    
    CloseFeedbackListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
