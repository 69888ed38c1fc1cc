package com.dallatix.utilities.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dallatix.utilities.photoview.gestures.GestureDetector;
import com.dallatix.utilities.photoview.gestures.OnGestureListener;
import com.dallatix.utilities.photoview.gestures.ScaleDragDetector;

/**
 * ImageView that fits its picture in the view, zooms by pinch (1x to 3x) and pans by drag. While
 * zoomed it keeps horizontal drags from its parent pager until the picture's edge is reached.
 */
public class PhotoView extends ImageView implements OnGestureListener {

    private static final float MAX_SCALE = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector detector;

    public PhotoView(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
        detector = new ScaleDragDetector(context);
        detector.setOnGestureListener(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) {
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateBaseMatrix();
        return changed;
    }

    /** Fits the drawable inside the view, centred (like FIT_CENTER). */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        checkBoundsAndApply();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null)
            return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap. */
    private void checkBoundsAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            suppMatrix.postTranslate(shift(rect.left, rect.right, w), shift(rect.top, rect.bottom, h));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size)
            return (size - (end - start)) / 2 - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDrawable() == null)
            return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            requestParentIntercept(getScale() <= 1.0f);
        return detector.onTouchEvent(ev);
    }

    private void requestParentIntercept(boolean allow) {
        ViewParent parent = getParent();
        // The page layout sits between this view and the pager, and the request travels up.
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(!allow);
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        checkBoundsAndApply();
        RectF rect = getDisplayRect();
        // At the picture's edge the pager may take the drag and turn the page.
        if (!detector.isScaling() && (getScale() <= 1.0f || rect == null
                || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth())))
            requestParentIntercept(true);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // No fling animation: the picture stays where the drag left it.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * scaleFactor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        checkBoundsAndApply();
    }
}
