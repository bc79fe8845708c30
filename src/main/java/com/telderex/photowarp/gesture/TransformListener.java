package com.telderex.photowarp.gesture;

/**
 * Callbacks that TransformTouchListener raises as a touch gesture starts, scales, drags and ends.
 */
public interface TransformListener {
    void onTouchStart();
    void onScale(float scaleFactor);
    void onDown(float x, float y);
    void onDrag(int dx, int dy, float px, float py, float x, float y);
    void onTouchEnd();
}
