package com.dallatix.utilities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container whose single child can be zoomed by pinch (1x up to the max zoom) and panned by drag.
 * The child is transformed with scale and translation, so its own views still get touches at the
 * right place. A tap that does not move still reaches the child. Zoom centres (x, y) are in the
 * child's unscaled coordinates.
 */
public class ZoomView extends FrameLayout {

	public interface ZoomViewListener {
		void onZoomStarted(float zoom, float zoomx, float zoomy);

		void onZooming(float zoom, float zoomx, float zoomy);

		void onZoomEnded(float zoom, float zoomx, float zoomy);

		void pointDoubleTouched(float x, float y);
	}

	private ZoomViewListener listener;
	private float maxZoom = 2.0f;
	private float zoom = 1.0f;
	/** Child point shown at the centre of this view; NaN until first set (then the child's middle). */
	private float centerX = Float.NaN, centerY = Float.NaN;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private final int touchSlop;
	private float lastX, lastY, downX, downY;
	private boolean dragging, childCancelled;
	private ValueAnimator animator;

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				cancelAnimation();
				if (listener != null) listener.onZoomStarted(zoom, centerX, centerY);
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomAround(zoom * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				if (listener != null) listener.onZooming(zoom, centerX, centerY);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector d) {
				if (listener != null) listener.onZoomEnded(zoom, centerX, centerY);
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				View child = getChild();
				if (child == null) return false;
				float x = (e.getX() - child.getLeft() - child.getTranslationX()) / zoom;
				float y = (e.getY() - child.getTop() - child.getTranslationY()) / zoom;
				if (listener != null) listener.pointDoubleTouched(x, y);
				// Double tap zooms in twofold, or back out once at the max zoom.
				smoothZoomTo(zoom >= maxZoom - 0.01f ? 1.0f : zoom * 2, x, y);
				return true;
			}
		});
	}

	public void setListner(ZoomViewListener listener) {
		this.listener = listener;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = Math.max(1.0f, maxZoom);
		zoomTo(zoom, centerX, centerY);
	}

	/** Jumps to zoom centred on (x, y); works before layout too, applied once sizes are known. */
	public void zoomTo(float zoom, float x, float y) {
		cancelAnimation();
		this.zoom = clampZoom(zoom);
		centerX = x;
		centerY = y;
		apply();
	}

	/** Animates from the current zoom and centre to the given ones. */
	public void smoothZoomTo(float zoom, float x, float y) {
		cancelAnimation();
		final float z0 = this.zoom, z1 = clampZoom(zoom);
		final float x0 = Float.isNaN(centerX) ? x : centerX, y0 = Float.isNaN(centerY) ? y : centerY;
		final float x1 = x, y1 = y;
		if (listener != null) listener.onZoomStarted(z0, x0, y0);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float f = a.getAnimatedFraction();
				ZoomView.this.zoom = z0 + (z1 - z0) * f;
				centerX = x0 + (x1 - x0) * f;
				centerY = y0 + (y1 - y0) * f;
				apply();
				if (listener != null) {
					if (f < 1f) listener.onZooming(ZoomView.this.zoom, centerX, centerY);
					else listener.onZoomEnded(ZoomView.this.zoom, centerX, centerY);
				}
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
		}
	}

	private float clampZoom(float z) {
		return Math.max(1.0f, Math.min(maxZoom, z));
	}

	private View getChild() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** Keeps the child point under the view point (fx, fy) fixed while zooming. */
	private void zoomAround(float newZoom, float fx, float fy) {
		View child = getChild();
		if (child == null) return;
		newZoom = clampZoom(newZoom);
		float px = (fx - child.getLeft() - child.getTranslationX()) / zoom;
		float py = (fy - child.getTop() - child.getTranslationY()) / zoom;
		float tx = fx - child.getLeft() - px * newZoom;
		float ty = fy - child.getTop() - py * newZoom;
		zoom = newZoom;
		centerX = (getWidth() / 2f - child.getLeft() - tx) / zoom;
		centerY = (getHeight() / 2f - child.getTop() - ty) / zoom;
		apply();
	}

	/** Sets the child's scale and translation from zoom and centre, clamped so no gap shows. */
	private void apply() {
		View child = getChild();
		if (child == null || getWidth() == 0 || child.getWidth() == 0) return;
		if (Float.isNaN(centerX) || Float.isNaN(centerY)) {
			centerX = child.getWidth() / 2f;
			centerY = child.getHeight() / 2f;
		}
		float tx = clampTranslation(getWidth() / 2f - child.getLeft() - centerX * zoom,
				getWidth(), child.getLeft(), child.getWidth() * zoom);
		float ty = clampTranslation(getHeight() / 2f - child.getTop() - centerY * zoom,
				getHeight(), child.getTop(), child.getHeight() * zoom);
		centerX = (getWidth() / 2f - child.getLeft() - tx) / zoom;
		centerY = (getHeight() / 2f - child.getTop() - ty) / zoom;
		child.setPivotX(0);
		child.setPivotY(0);
		child.setScaleX(zoom);
		child.setScaleY(zoom);
		child.setTranslationX(tx);
		child.setTranslationY(ty);
	}

	private static float clampTranslation(float t, float size, float offset, float content) {
		if (content <= size)
			return (size - content) / 2f - offset;
		return Math.max(size - offset - content, Math.min(-offset, t));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		tapDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = lastY = ev.getY();
				dragging = false;
				childCancelled = false;
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				// Carry on dragging with the finger that stays down.
				int keep = ev.getActionIndex() == 0 ? 1 : 0;
				lastX = ev.getX(keep);
				lastY = ev.getY(keep);
				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop)
						dragging = true;
					if (dragging) {
						cancelAnimation();
						centerX -= (ev.getX() - lastX) / zoom;
						centerY -= (ev.getY() - lastY) / zoom;
						apply();
					}
				}
				lastX = ev.getX();
				lastY = ev.getY();
				break;
		}
		if (dragging || scaleDetector.isInProgress() || ev.getPointerCount() > 1) {
			// The gesture is ours: the child gets one cancel and nothing more of it.
			if (!childCancelled) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				childCancelled = true;
			}
			return true;
		}
		if (!childCancelled)
			super.dispatchTouchEvent(ev);
		// Always true so that the whole gesture keeps coming here.
		return true;
	}
}
