/*
 * Draws a grey full ring, then a blue arc from twelve o'clock that sweeps progress/max of the
 * circle. The setters only store the value and call postInvalidate, which redraws on the UI
 * thread.
 */
package com.elrivex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the progress. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	private int max = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke is a tenth of the width and the oval is inset by it: width 200 gives stroke 20
		// and an oval from 20 to 180.
		float stroke = getWidth() / 10f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#4BA5FC"));
		// Progress 25 of 100 sweeps 90 degrees; max 0 draws no arc.
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
	}
}
