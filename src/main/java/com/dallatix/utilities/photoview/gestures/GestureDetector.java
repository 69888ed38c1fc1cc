/*
 * Contract for detectors that consume touch events and report gestures to a listener.
 */
package com.dallatix.utilities.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
