/*
 * Gives touch handling one interface over MotionEvent whether or not pointer indices are
 * supported. create returns the MultiTouchMotionEvent subclass when the SDK level is at least
 * ECLAIR. Otherwise it returns this base class, which treats every event as a single pointer:
 * count 1, pointer id 0, and the event's own x and y for index 0.
 */
package com.telderex.photowarp.gesture;

import android.os.Build;
import android.view.MotionEvent;

public class MotionEventWrapper {

    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper create(MotionEvent event) {
        // Chooses the implementation per event, based only on the running SDK level.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) ? new MultiTouchMotionEvent(event)
                : new MotionEventWrapper(event);
    }

    private void checkPointerIndex(int pointerIndex) {
        // Only positive indices are rejected. Index 0 and negative values pass and read the single
        // pointer.
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
    
    public float getPointerX(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getX();
    }

    public int getPointerCount() {
        return 1;
    }
    
    public float getPointerY(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getY();
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public int getPointerId(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return 0;
    }
            
    public float getY() {
        return event.getY();
    }

 
}
