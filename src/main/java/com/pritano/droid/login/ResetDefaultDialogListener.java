/*
 * Button handler for the generic reset-failure dialog, whether from an unlisted status or no
 * response, that re-enables the confirm layout and dismisses the dialog.
 */
package com.pritano.droid.login;

import android.view.View;

class ResetDefaultDialogListener implements View.OnClickListener {
    final ResetPasswordListener owner;

    ResetDefaultDialogListener(ResetPasswordListener resetPasswordListener) {
        owner = resetPasswordListener;
    }

    @Override
    public void onClick(View v) {
        owner.owner.activity.confirmLayout.setEnabled(true);
        owner.owner.activity.progressDialog.dismiss();
    }

}
