package org.dorvatix.museoscienzapp.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.dorvatix.museoscienzapp.R;

/**
 * One route segment from (startX, startY) to (endX, endY), in the coordinates of the layout it is
 * added to at its top-left corner. Its wrap-content size reaches the farther end of the segment.
 */
public class Line extends View {

	private final int startX, startY, endX, endY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Line(Context context, int startX, int startY, int endX, int endY) {
		super(context);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		paint.setColor(context.getResources().getColor(R.color.red));
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pad = (int) Math.ceil(paint.getStrokeWidth());
		setMeasuredDimension(Math.max(startX, endX) + pad, Math.max(startY, endY) + pad);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(startX, startY, endX, endY, paint);
	}
}
