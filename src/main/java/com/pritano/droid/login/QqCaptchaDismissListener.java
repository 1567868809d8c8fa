/*
 * Dismiss handler for the wrong-captcha dialog (status 402) after a Weibo share login. It only
 * closes the dialog.
 */
package com.pritano.droid.login;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class QqCaptchaDismissListener implements View.OnClickListener {
	final ShareLoginCallback parent;
	private final AlertButtonDialog dialog;

	QqCaptchaDismissListener(ShareLoginCallback shareLoginCallback,
			AlertButtonDialog dialog) {
		this.parent = shareLoginCallback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
