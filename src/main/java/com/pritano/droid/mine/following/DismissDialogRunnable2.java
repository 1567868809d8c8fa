/*
 * Dismisses the progress dialog it was built with whenever it runs; the activity it also holds is
 * not read by run.
 */
package com.pritano.droid.mine.following;

import com.pritano.droid.widget.ProgressHudDialog;

class DismissDialogRunnable2 implements Runnable {
		final SearchFriendActivity activity;
		private final ProgressHudDialog dialog;

		DismissDialogRunnable2(SearchFriendActivity activity, ProgressHudDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void run() {
			dialog.dismiss();
		}
	}
