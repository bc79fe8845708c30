/*
 * Supplies pointer queries by forwarding the index straight to MotionEvent's indexed getters, with
 * no range check. getAction, getX and getY are inherited and read pointer index 0.
 */
package com.telderex.photowarp.gesture;

import android.view.MotionEvent;

public class MultiTouchMotionEvent extends MotionEventWrapper {

    protected MultiTouchMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getPointerX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public float getPointerY(int pointerIndex) {
        return event.getY(pointerIndex);
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }
    
}
