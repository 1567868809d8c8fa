/*
 * Shows the avatar-changing progress HUD for RegisterTwoActivity's upload task and stores the
 * dialog in the task's progress field. It is written as a Runnable so it can be run on the UI
 * thread.
 */
package com.pritano.droid.login;

import com.pritano.droid.R;
import com.pritano.droid.widget.ProgressHudDialog;

class ShowProgressRunnable implements Runnable {

	final RegisterTwoActivity.AvatarUploadTask task;

	ShowProgressRunnable(RegisterTwoActivity.AvatarUploadTask avatarUploadTask) {

		this.task = avatarUploadTask;
	}

	@Override
	public void run() {
		task.progress = ProgressHudDialog.showHud(task.activity,
				task.activity.getString(R.string.avatar_changing));
	}
}
