/*
 * Click handler that closes the dialog it was given. Each click calls dismiss on that dialog and
 * does nothing else.
 */
package com.pritano.droid.home;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

class ChooseDismissListener implements View.OnClickListener {


    private final AlertButtonDialog dialog;
     final PostHeaderHolder holder;

    ChooseDismissListener(PostHeaderHolder holder, AlertButtonDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
