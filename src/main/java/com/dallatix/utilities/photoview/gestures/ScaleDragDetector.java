/*
 * Every event goes first to the platform pinch detector, which passes finite scale factors and
 * their focus to the listener. It then goes to a one-finger tracker that turns moves of the active
 * pointer into drag deltas, sharing activePointerId, lastX/lastY and isDragging across events. A
 * down event resets all three, and drags are withheld while a pinch runs.
 */
package com.dallatix.utilities.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * GestureDetector built on ScaleGestureDetector for pinch, plus its own tracking of one active
 * finger for drags. Drags start once the finger passes the touch slop; flings are not reported,
 * as the view that listens does nothing with them.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private OnGestureListener listener;
    private int activePointerId = -1;
    private float lastX, lastY;
    private boolean isDragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor))
                    return false;
                if (listener != null)
                    listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastX = ev.getX();
                lastY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When the active finger lifts, another one takes over.
                int index = ev.getActionIndex();
                // Lifting a finger that is not the active one changes nothing.
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastX = ev.getX(newIndex);
                    lastY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex gives -1 when the active id is absent, for example after an up
                // has reset it to -1, and index 0 is used instead.
                int index = Math.max(0, ev.findPointerIndex(activePointerId));
                float x = ev.getX(index), y = ev.getY(index);
                float dx = x - lastX, dy = y - lastY;
                if (!isDragging)
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                if (isDragging) {
                    if (!scaleDetector.isInProgress() && listener != null)
                        listener.onDrag(dx, dy);
                    // Tracking goes on during a pinch, so panning resumes from the fingers'
                    // current place without a jump.
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }
}
