/*
 * Forwards every touch on the stream's inner ListView to the fragment's gestureDetector, which
 * must already exist, and returns whether it consumed the event.
 */
package com.pritano.droid.home;

import android.view.MotionEvent;
import android.view.View;

class StreamTouchListener implements View.OnTouchListener {
    final StreamFragment2 fragment;

    StreamTouchListener(StreamFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
