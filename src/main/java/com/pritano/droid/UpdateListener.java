/*
 * Receives the update agent's check result. Only status 0, meaning an update exists, passes the
 * update info on to the activity's checkUpdate; every other status is ignored.
 */
package com.pritano.droid;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateListener implements UmengUpdateListener {
    UpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
        case 0: // has update
            activity.checkUpdate(updateInfo);
            break;
        default:
            break;
        }
    }

    final MainActivity activity;
}
