package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring of the teacher's audio comment: a grey ring with an arc over progress/max of
 * it and, when displayable, a text (play / pause / ...) in the middle.
 */
public class RProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int cricleColor = Color.LTGRAY;
	private int cricleProgressColor = Color.rgb(55, 155, 252);
	private int textColor = Color.DKGRAY;
	private float textSize;
	private float roundWidth;
	private int max = 100;
	private int progress;
	private boolean textIsDisplayable;
	private String content_text = "";

	public RProgressBar(Context context) {
		this(context, null);
	}

	public RProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundWidth = 4 * getResources().getDisplayMetrics().density;
		textSize = 15 * getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		float radius = Math.min(centreX, centreY) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(centreX, centreY, radius, paint);
		paint.setColor(cricleProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
		if (textIsDisplayable && content_text != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			canvas.drawText(content_text, centreX - paint.measureText(content_text) / 2, centreY + textSize / 3, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = Math.max(0, max);
	}

	/** Clamped to 0..max; safe from any thread. */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	/** Text size in pixels. */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
		postInvalidate();
	}

	public void setContent_text(String content_text) {
		this.content_text = content_text;
		postInvalidate();
	}
}
