package com.dallatix.utilities.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector built on ScaleGestureDetector for pinch, plus its own tracking of one active
 * finger for drags and flings. Drags start once the finger passes the touch slop.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private int activePointerId = -1;
    private float lastX, lastY;
    private boolean isDragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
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
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When the active finger lifts, another one takes over.
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastX = ev.getX(newIndex);
                    lastY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = Math.max(0, ev.findPointerIndex(activePointerId));
                float x = ev.getX(index), y = ev.getY(index);
                float dx = x - lastX, dy = y - lastY;
                if (!isDragging)
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                if (isDragging) {
                    if (!scaleDetector.isInProgress() && listener != null)
                        listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null)
                    velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isDragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null)
                        listener.onFling(lastX, lastY, -vx, -vy);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }
}
