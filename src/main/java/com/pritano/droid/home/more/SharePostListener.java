/*
 * Reports the outcome of a share with short toasts: one when posting starts, then one chosen by
 * the status code on completion, which includes the code for anything other than 200.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.widget.Toast;

import com.pritano.droid.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {
  private final Activity activity;

  SharePostListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    Toast.makeText(activity, activity.getString(R.string.share_start_tips), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
    if(stCode == 200) {
      Toast.makeText(activity, activity.getString(R.string.share_sucess_tips), Toast.LENGTH_SHORT).show();
    } else if(stCode == 40000) {
      // The cancel text gets the code in brackets plus a trailing space, e.g. "<cancel tip>[40000]
      // ".
      String tips = activity.getString(R.string.share_cancel_tips) + "[" + stCode + "] ";
      Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
    } else {
      // awUrl is empty except for code -101, which appends the no-auth tip: code 500 shows
      // "<failure tip>[500] ", while -101 shows "<failure tip>[-101] <no-auth tip>".
      String awUrl = "";
      if(stCode == -101) {
        awUrl = activity.getString(R.string.share_no_auth_tips);
      }
      String tips = activity.getString(R.string.share_faliure_tips) + "[" + stCode + "] " + awUrl; 
      Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
    }
  }
}
