/*
 * Draws a circular progress indicator from plain fields that onDraw reads. The constructor fills
 * every field from styled attributes, each with a fallback. Each setter changes one field and asks
 * for a redraw through postInvalidate. onDraw paints the full ring, then an arc from the top swept
 * clockwise by progress/max, then the centre text from the overridable centreText. Progress is
 * clamped to 0..max when set, and the max and progress accessors are synchronized.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrodex.tpo.R;

/**
 * Round progress ring: a ring in the circle colour with an arc in the progress colour over
 * progress/max of it, and optionally the percentage in the middle.
 * Attributes (R.styleable.RoundProgressBar): roundColor_old, roundProgressColor, roundWidth_old,
 * textColor, max, textIsDisplayable, style (0 stroke, 1 filled sector).
 */
public class RoundProgressBar extends View {
	/**
	 * Values of the style attribute: STROKE draws an open arc over the ring and FILL a sector from
	 * the centre. Any other value takes the stroke branch in onDraw but never shows the text,
	 * since text needs style == STROKE.
	 */
	private static final int STROKE = 0;
	private static final int FILL = 1;

	/**
	 * One paint serves the ring, the arc and the text. onDraw sets style, width and colour again
	 * before each use, so the order of those steps matters.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bounding box of the arc, set again on every draw.
	 */
	private final RectF oval = new RectF();
	private int cricleColor;
	private int cricleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * An attribute missing from the layout takes the fallback shown. With null attrs, from the
	 * one-argument constructor, every attribute does.
	 */
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		cricleColor = ta.getColor(R.styleable.RoundProgressBar_roundColor_old, Color.LTGRAY);
		cricleProgressColor = ta.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(55, 155, 252));
		// The default ring width is 4 dp in pixels, e.g. 8 px at density 2.
		roundWidth = ta.getDimension(R.styleable.RoundProgressBar_roundWidth_old, 4 * density);
		textColor = ta.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		max = ta.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = ta.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = ta.getInt(R.styleable.RoundProgressBar_style, STROKE);
		ta.recycle();
		// Text size is not read from attributes. It is 15 sp in pixels, e.g. 45 px at
		// scaledDensity 3, and setTextSize can change it.
		textSize = 15 * getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius comes from the width alone, inset by half the stroke so the ring stays inside
		// the view; the height only places the centre. For a 100 px wide view with an 8 px ring:
		// centre 50, radius 46.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

		// The long multiplication keeps progress*100 from overflowing int, and max 0 gives 0
		// instead of dividing by zero. E.g. progress 37 of max 150 gives 3700/150 = 24 percent and
		// a sweep of 88.8 degrees.
		int percent = max > 0 ? (int) (progress * 100L / max) : 0;
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(cricleProgressColor);
		oval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
		// -90 starts at twelve o'clock. FILL passes useCenter so the arc closes into a pie slice;
		// stroke draws only the rim arc over the ring.
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// The paint still holds the ring's stroke style and width here, so both are reset before
		// text is drawn.
		if (textIsDisplayable && style == STROKE) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = centreText(percent);
			float textWidth = paint.measureText(text);
			// The text is centred horizontally by its measured width. The baseline sits a third of
			// the text size below the centre line, which roughly centres the glyphs vertically.
			canvas.drawText(text, centre - textWidth / 2, getHeight() / 2f + textSize / 3, paint);
		}
	}

	/** The text in the middle of the ring: the percent done. */
	protected String centreText(int percent) {
		return percent + "%";
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A negative max throws. Zero is allowed, and onDraw then shows no arc and 0%.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * Clamped to 0..max; safe to call from any thread (postInvalidate).
	 */
	public synchronized void setProgress(int progress) {
		// Progress is clamped against the max current at the time, so max must be set first. E.g.
		// with max 100, 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	/**
	 * This setter and the ones below change one field and schedule a redraw with postInvalidate,
	 * which can be called from any thread.
	 */
	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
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
}
