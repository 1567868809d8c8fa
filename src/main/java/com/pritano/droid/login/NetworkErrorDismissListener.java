/*
 * Click handler for the dialog shown when login fails with a status other than 400, 401 or 402. It
 * re-enables the sign-in layout and dismisses the dialog.
 */
package com.pritano.droid.login;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class NetworkErrorDismissListener implements View.OnClickListener {
	final LoginCallback parent;
	private final AlertButtonDialog dialog;

	NetworkErrorDismissListener(LoginCallback parent,
                                       AlertButtonDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		parent.loginActivity.activity.signinLayout.setEnabled(true);
		dialog.dismiss();
	}
}
