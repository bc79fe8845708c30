/*
 * Turns raw touch events into drag and pinch callbacks on a TransformListener. A mode field moves
 * between DRAG (one finger), PINCH (two fingers at least 10 px apart) and INVALID. onTouch updates
 * it on each event. The span and last-position fields carry state from one event to the next, so
 * each callback reports change since the previous event. Without a listener, state is still
 * tracked but nothing is reported.
 */
package com.telderex.photowarp.gesture;

import android.view.MotionEvent;
import android.view.View;

public class TransformTouchListener implements View.OnTouchListener {

    /**
     * The values only need to be distinct.
     */
    private final static int DRAG = 5;
    private final static int PINCH = 1;
    private final static int INVALID = 0;

    private int mode = INVALID;
    /**
     * Finger distance at the previous pinch event. It is the divisor for the next scale factor.
     */
    private float span = 1;
    
    private float scaleFactor = 1;

    private int pointerId = 0;
    float lastX = 0;
    float lastY = 0;
    boolean scaling = false;
    boolean dragging = false;
    float sensitivity;

    final int pivotX = 0;
    final int pivotY = 0;
    private TransformListener listener;

    public TransformTouchListener(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * Straight-line distance between pointers 0 and 1, or 0 with a single pointer. For example,
     * (0,0) and (30,40) give 50.
     */
    private float spanOf(MotionEventWrapper event) {
        float result = 0;
        if (event.getPointerCount() > 1) {
            float x = event.getPointerX(0) - event.getPointerX(1);
            float y = event.getPointerY(0) - event.getPointerY(1);
            result = (float) Math.sqrt(x * x + y * y);
        }

        return result;
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        MotionEventWrapper touch = MotionEventWrapper.create(event);

        switch (touch.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:

            // onDown is raised before onTouchStart.
            if (listener != null) listener.onDown(touch.getX(), touch.getY());
            if (listener != null) listener.onTouchStart();

            pointerId = touch.getPointerId(0);
            mode = DRAG;
            lastX = touch.getX();
            lastY = touch.getY();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:

            span = spanOf(touch);
            // Requiring more than 10 px keeps span well above zero before it becomes a divisor at
            // the scale step.
            if (span > 10) {
                mode = PINCH;
            } else {
                mode = INVALID;
            }

            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:

            mode = INVALID;
            dragging = false;
            if (listener != null) listener.onTouchEnd();

            break;

        case MotionEvent.ACTION_POINTER_UP:

            // Only when two pointers were down, leaving one, does it switch back to dragging. With
            // three or more it stays in PINCH. pointerId is not updated here.
            if (touch.getPointerCount() <= 2) {
                if (touch.getPointerCount() == 2) {
                    // One of the pointers went up. Enter drag mode.
                    mode = DRAG;
                    scaling = false;
                    lastX = touch.getX();
                    lastY = touch.getY();

                }
            }

            break;

        case MotionEvent.ACTION_MOVE:

            if (mode == PINCH) {
                float newSpan = spanOf(touch);
                if (newSpan > 10) {
                    // There is a finite distance between the fingers.
                    // Change of the span, weighted by the sensitivity
                    float dScale = Math.abs(newSpan - span) * sensitivity;
                    // With a non-negative sensitivity, dScale is never negative, so every pinch
                    // move with enough span reaches this branch.
                    if (scaling || (dScale >= 0)) {
                        // A zoom action is now in progress
                        scaling = true;
                        // The ratio is relative to the last event, not the gesture start. For
                        // example, span 100 to 120 reports 1.2, and span then becomes 120.
                        scaleFactor = newSpan / span;
                        
                        if (listener != null) listener.onScale(scaleFactor);
                        span = newSpan;
                    }
                }

            } else if (mode == DRAG) {

                // When the first pointer's id differs from the stored one, as after a finger
                // change, no drag is reported. The fields below still resync, so the next move
                // does not jump.
                if (pointerId == touch.getPointerId(0)) {
                    // Deltas truncate toward zero, e.g. 3.8 becomes 3. lastX then takes the exact
                    // position, so the remainder is not carried forward.
                    int dx = (int) (touch.getX() - lastX);
                    int dy = (int) (touch.getY() - lastY);

                    // No drag is running yet. Check to see
                    // if we should start one.
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    // The product is negative only for a negative sensitivity. Otherwise a drag
                    // starts on the first move.
                    if (!dragging && distance * sensitivity < 0) {
                        break;
                    }
                    // A drag is in progress
                    dragging = true;
                    // Passes both the integer delta and the previous and current exact positions.
                    if (listener != null) listener.onDrag(dx, dy, lastX, lastY, touch.getX(), touch.getY());

                }
                pointerId = touch.getPointerId(0);
                lastX = touch.getX();
                lastY = touch.getY();
            }

        }

        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
