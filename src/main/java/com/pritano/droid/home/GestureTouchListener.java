/*
 * Forwards every touch event on a view to the host fragment's gesture detector and returns whether
 * the detector consumed it, so fling gestures reach StreamFragment3's FlingGestureListener.
 */
package com.pritano.droid.home;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

    final StreamFragment3 host;

    GestureTouchListener(StreamFragment3 host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return host.gestureDetector.onTouchEvent(event);
    }
}
