/*
 * Dismiss handler for the wrong-credentials dialog (status 401) after a QQ OpenID login. Its only
 * action is closing the dialog.
 */
package com.pritano.droid.login;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class OpenIdIncorrectLoginDismissListener implements View.OnClickListener {
	final OpenIdLoginCallback parent;
	private final AlertButtonDialog dialog;

	OpenIdIncorrectLoginDismissListener(
			OpenIdLoginCallback openIdLoginCallback, AlertButtonDialog dialog) {
		this.parent = openIdLoginCallback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
