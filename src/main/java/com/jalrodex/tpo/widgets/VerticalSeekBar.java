/*
 * Stands a horizontal SeekBar upright. Width and height are swapped in measuring and sizing, and
 * the canvas is rotated before the base class draws. Touch handling is replaced by its own mapping
 * of the finger's y to progress. A gesture reports to the interface declared here, not the base
 * listener type: start on down, changes on each tracked event, stop on up or cancel.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the bottom is 0 and the top is max. Reports to its own listener
 * type, which is handed this view.
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener mListener;

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

		void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base measures with the specs swapped, and its result is swapped back. A bar asked to
		// be 40 wide and 300 high lays out internally as a 300 long horizontal bar.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class sees the rotated size, so its track runs along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 and shifting by the height puts the base's left end at the bottom, so
		// progress 0 is drawn at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The rotated drawing keeps the unrotated size, so the thumb is placed again here.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar consumes nothing and reports nothing.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the base class's horizontal tracking never runs.
		return true;
	}

	private void trackTouch(MotionEvent event) {
		// Progress is measured up from the bottom padding edge. With height 300, padding 10 top
		// and bottom and max 100, a touch at y 80 gives (290 - 80) / 280 = 0.75, so progress 75.
		// Touches outside the track clamp to 0 or max.
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		float scale = available > 0 ? Math.max(0, Math.min(1, fromBottom / available)) : 0;
		int progress = Math.round(scale * getMax());
		setProgress(progress);
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, true);
		}
	}
}
