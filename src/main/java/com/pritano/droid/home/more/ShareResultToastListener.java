/*
 * Share listener that turns share events into short toasts: one when posting starts and one on
 * completion, with the text chosen by status code. 200 gives the success text, 40000 the cancel
 * text, and any other code the failure text.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.widget.Toast;

import com.pritano.droid.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultToastListener implements SocializeListeners.SnsPostListener {

	private final Activity activity;
	
	ShareResultToastListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onStart() {
        Toast.makeText(activity, activity.getString(R.string.share_start_tips), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        if (stCode == 200) {
        	Toast.makeText(activity, activity.getString(R.string.share_sucess_tips), Toast.LENGTH_SHORT).show();
        } else if (stCode == 40000) {
        	// The cancel text has the code appended in brackets, for example "[40000] ".
        	Toast.makeText(activity, activity.getString(R.string.share_cancel_tips) + "[" + stCode + "] ", Toast.LENGTH_SHORT).show();
        } else {
        	String eMsg = "";
        	if (stCode == -101) {
        		eMsg = activity.getString(R.string.share_no_auth_tips);
        	}
        	// For example, -101 shows the failure text, then "[-101] ", then the no-auth text; 500
        	// shows only the failure text and "[500] ".
        	Toast.makeText(activity, activity.getString(R.string.share_faliure_tips) + "[" + stCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
