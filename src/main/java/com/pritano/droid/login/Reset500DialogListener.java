/*
 * Button handler for the dialog shown when a password reset fails with status 500: it re-enables
 * the activity's confirm layout and dismisses that dialog.
 */
package com.pritano.droid.login;

import android.view.View;

class Reset500DialogListener implements View.OnClickListener {
    final ResetPasswordListener owner;

    Reset500DialogListener(ResetPasswordListener resetPasswordListener) {
        owner = resetPasswordListener;
    }

    @Override
    public void onClick(View v) {
        owner.owner.activity.confirmLayout.setEnabled(true);
        owner.owner.activity.progressDialog.dismiss();
    }
}
