/*
 * Click handler that dismisses the AlertButtonDialog it was built with; showSingleButtonDismiss
 * uses it as its confirm action.
 */
package com.pritano.droid.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AlertButtonDialog dialog;

    DismissClickListener(AlertButtonDialog alertButtonDialog) {
        dialog = alertButtonDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
