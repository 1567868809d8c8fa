/*
 * Runnable that dismisses the progress dialog passed in at construction; run reads only the dialog
 * and never the activity field.
 */
package com.pritano.droid.home.more;

import com.pritano.droid.widget.ProgressHudDialog;

class ReportDismissTask implements Runnable {

	final ReportActivity reportActivity;
	
	private final ProgressHudDialog progressDialog;
	
	ReportDismissTask(ReportActivity reportActivity, ProgressHudDialog progressDialog) {
		this.reportActivity = reportActivity;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void run() {
		progressDialog.dismiss();
	}

}
