/*
 * Closes the waiting hud shown by showWaitingAndRefresh. It is the extra callback
 * RefreshCompleteTask runs after the first load finishes.
 */
package com.pritano.droid.mine.following;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogTask implements Runnable {
	
	final BrandFollowingFragment outer;

	private final ProgressHudDialog dialog;

	DismissDialogTask(BrandFollowingFragment fragment, ProgressHudDialog dialog) {
		this.outer = fragment;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
