/*
 * Draws a face bitmap centred in a square view, with a progress arc around it starting at the top
 * and a dot marking the arc's end. Callers set the bitmap, colours and percent, then call drawFace
 * to redraw; since onMeasure reads the bitmap, a face set after layout changes the size only on
 * the next measure pass.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResultFace extends ImageView {

	final float scale = getResources().getDisplayMetrics().density;

	private int percent;
	private Bitmap face;
	private Paint arcPaint, circlePaint;
	private int radius;
	/**
	 * Margin around the bitmap in dp; multiplied by scale to get pixels.
	 */
	private static final float SPACE = 16;

	public ResultFace(Context context) {
		super(context);
		initPaint();
	}

	public ResultFace(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ResultFace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void drawFace() {
		invalidate();
	}

	public void setArcPaintColor(int color) {
		arcPaint.setColor(color);
	}

	public void setCirclePaintColor(int color) {
		circlePaint.setColor(color);
	}

	public void setFace(int resId) {
		face = BitmapFactory.decodeResource(getResources(), resId);
	}

	private void initPaint() {
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3.0f);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;
		if (face != null) {
			width = face.getWidth();
			height = face.getHeight();
		}
		// Each side is 2*(radius + SPACE*scale): a 100x80 bitmap at density 2 gives radius 50 and
		// a 164-pixel square, and with no bitmap the view is 64 pixels.
		radius = Math.max(width, height) / 2;

		setMeasuredDimension((int) (radius + SPACE * scale) * 2,
				(int) (radius + SPACE * scale) * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int measuredWidth = getWidth() / 2;
		int measuredHeight = getHeight() / 2;

		if (face != null) {

			canvas.drawBitmap(face, measuredWidth - (face.getWidth()) / 2,
					measuredHeight - (face.getHeight()) / 2, new Paint());
			// The arc runs half a margin outside the bitmap's circle; its sweep uses integer
			// maths, so percent 37 gives 133 degrees.
			RectF oval = new RectF(measuredWidth - radius - SPACE * scale / 2,
					measuredHeight - radius - SPACE * scale / 2, measuredWidth
							+ radius + SPACE * scale / 2, measuredHeight
							+ radius + SPACE * scale / 2);
			canvas.drawArc(oval, -90, (float) (percent * 360 / 100), false,
					arcPaint);
			canvas.save();
			canvas.translate(measuredWidth, measuredHeight);
			// Rotating by -(100-percent)*360/100 turns clockwise by about percent*360/100: percent
			// 37 gives -226, the same as 134, so the dot drawn at the top lands at the arc's end.
			canvas.rotate((float) ((100 - percent) * -360 / 100));

			// A radius-8 stroke followed by a radius-7 fill makes a ring of the arc colour around
			// a dot of the circle colour; these radii are raw pixels.
			canvas.drawCircle(0.0f, (float) (-radius - SPACE * scale / 2), 8,
					arcPaint);
			canvas.drawCircle(0.0f, (float) (-radius - SPACE * scale / 2), 7,
					circlePaint);
			canvas.restore();
		}
	}
}
