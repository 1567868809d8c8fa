/*
 * Forwards every touch on the view to the fragment's gestureDetector and returns its result, so
 * the event counts as consumed only when the detector says so.
 */
package com.pritano.droid.home;

import android.view.MotionEvent;
import android.view.View;

class HomeTouchListener implements View.OnTouchListener {
    final StreamFragment fragment;

    HomeTouchListener(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
