/*
 * Touch handler that dismisses its PhotoSourceCompatDialog on any touch it receives.
 */
package com.pritano.droid.widget;

import android.view.MotionEvent;
import android.view.View;

class PhotoSourceCompatTouchListener implements View.OnTouchListener {
    final PhotoSourceCompatDialog photoSource;

    PhotoSourceCompatTouchListener(PhotoSourceCompatDialog photoSourceCompatDialog) {
        photoSource = photoSourceCompatDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        photoSource.dismiss();
        // Returning true consumes the event, so nothing else handles that touch.
        return true;
    }
}
