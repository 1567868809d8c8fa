/*
 * Touch handler that writes the pointer's raw screen position into shared MemoryService fields and
 * sets its displayMode for each gesture phase: 0 on press, 2 while moving, 1 on release. Moves and
 * releases call updatePosition, and a release also calls updateExpandVisibility and then clears
 * the touch offset recorded at press.
 */
package com.pritano.droid.service;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class FloatTouchListener implements View.OnTouchListener {
    final  MemoryService service;

    FloatTouchListener(MemoryService memoryService) {
        this.service = memoryService;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        service.rawX = motionevent.getRawX();
        // A fixed 25 pixels is taken off raw Y before every use, so raw 300 becomes 275.
        service.rawY = motionevent.getRawY()  - 25F;
        Log.i("currP", "currX" + service.rawX + "====currY" + service.rawY);
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.displayMode = 0;
                service.lastX = service.rawX;
                service.lastY = service.rawY;
                service.touchOffsetX = motionevent.getX();
                service.touchOffsetY = motionevent.getY();
                Log.i("startP", "startX" + service.touchOffsetX + "====startY" + service.touchOffsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                service.displayMode = 2;
                service.updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                service.displayMode = 1;
                service.updatePosition();
                service.updateExpandVisibility();
                service.touchOffsetX = service.touchOffsetY = 0;
                break;
            default:
                break;
        }
        // Returning true for every action lets the view keep receiving MOVE and UP after DOWN.
        return true;
    }
}
