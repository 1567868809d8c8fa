/*
 * Reacts to a button press in the update agent's dialog: only status 5 starts downloading the
 * update info stored on the activity, and every other status does nothing.
 */
package com.pritano.droid;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

class DialogButtonListener implements UmengDialogButtonListener {
    DialogButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int status) {
        if (5 == status) {
            UmengUpdateAgent.startDownload(activity, activity.g_updateInfo);
        }

    }

    final MainActivity activity;
}
