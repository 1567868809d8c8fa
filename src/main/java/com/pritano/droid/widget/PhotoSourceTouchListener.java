/*
 * Touch handler that dismisses its PhotoSourceDialog2 whenever a touch reaches it.
 */
package com.pritano.droid.widget;

import android.view.MotionEvent;
import android.view.View;

class PhotoSourceTouchListener implements View.OnTouchListener {
    final PhotoSourceDialog2 dialog;

    PhotoSourceTouchListener(PhotoSourceDialog2 photoSourceDialog2) {
        dialog = photoSourceDialog2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        // Consumes the event by returning true.
        return true;
    }
}
