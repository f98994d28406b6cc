/*
 * Draws a face bitmap centred in the view, with a progress arc around it and a dot marking where
 * the arc ends. setFace, setPercent and the colour setters only store values. drawFace requests
 * the redraw, and onDraw reads those stored values. onMeasure sizes the view from the face bitmap,
 * so the face has to be set before layout for the radius to be non-zero.
 */
package com.jalrodex.tpo.jj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResultFace extends ImageView {

	private static final float SPACE = 16;
	private int percent;
	private Paint arcPaint;
	private Paint circlePaint;
	private Bitmap face;
	final float scale = getResources().getDisplayMetrics().density;
	/**
	 * Half the larger side of the face bitmap, set in onMeasure; it is 0 when no face is set.
	 */
	private int radius;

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

	/**
	 * onDraw reads this as a percentage of the full circle. It is only stored here, so drawFace
	 * must be called to redraw.
	 */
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
		arcPaint.setStyle(Style.STROKE);
		arcPaint.setStrokeWidth(3);
		arcPaint.setStrokeCap(Cap.ROUND);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);
		circlePaint.setStrokeCap(Cap.ROUND);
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
		radius = (int) Math.max(width, height) / 2;

		// Each side is (radius + 16 dp) * 2: a 100x80 face at density 2 gives radius 50 and a side
		// of (50 + 32) * 2 = 164 px.
		setMeasuredDimension((int) (radius + SPACE * scale) * 2,
				(int) (radius + SPACE * scale) * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		if (face != null) {
			canvas.drawBitmap(face, centerX - face.getWidth() / 2, centerY
					- face.getHeight() / 2, new Paint());

			// The arc square lies 8 dp outside the face radius, which leaves another 8 dp to the
			// view edge for the stroke and the dot.
			RectF rectF = new RectF(centerX - radius - scale * SPACE / 2,
					centerY - radius - scale * SPACE / 2, centerX + radius
							+ scale * SPACE / 2, centerY + radius + scale
							* SPACE / 2);

			// The arc starts at the top (-90) and sweeps clockwise in integer degrees, so 25
			// percent gives 90.
			canvas.drawArc(rectF, -90, percent * 360 / 100, false, arcPaint);
			// dot marking the end of the arc: rotate around the center, then draw at the top
			canvas.save();
			canvas.translate(centerX, centerY);
			// -(100 - percent) * 3.6 degrees equals percent * 3.6 degrees clockwise. For 25
			// percent this is -270, the same as +90.
			canvas.rotate((100 - percent) * (-360) / 100);
			// An 8 px ring drawn with the stroked arc paint sits under a 7 px filled circle. Both
			// sizes are raw pixels, not scaled by density.
			canvas.drawCircle(0, -radius - scale * SPACE / 2, 8, arcPaint);
			canvas.drawCircle(0, -radius - scale * SPACE / 2, 7, circlePaint);
			canvas.restore();
		}
	}

}
