/*
 * Shows a progress HUD with the avatar-changing message on the upload task's activity and stores
 * it in the task's progressDialog field.
 */
package com.pritano.droid.mine.settings;

import com.pritano.droid.R;
import com.pritano.droid.widget.ProgressHudDialog;

class AvatarDialogRunnable implements Runnable {
              final SettingActivity.AvatarUploadTask owner;

    AvatarDialogRunnable(SettingActivity.AvatarUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.progressDialog = ProgressHudDialog.showHud(this.owner.activity, this.owner.activity.getString(R.string.avatar_changing));
    }
}
