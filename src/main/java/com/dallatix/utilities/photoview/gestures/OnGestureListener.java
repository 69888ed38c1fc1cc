/*
 * Callbacks a detector invokes for drags, flings and pinch scaling, with deltas, velocities and
 * focus points.
 */
package com.dallatix.utilities.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
