// Stand-in for the record button view (com.example.recordview.widget.RecordView): an ImageView that
// shows the picture set with setBackGroundId and, while Strategy records into it, is activated and draws
// a red ring whose width follows the input level.
package com.example.recordview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecordView extends ImageView {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap backGround;
	private boolean recording;
	private float level;

	public RecordView(Context context) {
		this(context, null);
	}

	public RecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ringPaint.setColor(Color.RED);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBackGroundId(int resId) {
		setImageResource(resId);
		backGround = null;
	}

	/** The picture shown, drawn into a bitmap (1x1 when there is none). */
	public Bitmap getBackGround() {
		if (backGround == null) {
			Drawable drawable = getDrawable();
			int width = drawable == null ? 1 : Math.max(1, drawable.getIntrinsicWidth());
			int height = drawable == null ? 1 : Math.max(1, drawable.getIntrinsicHeight());
			backGround = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (drawable != null) {
				drawable.setBounds(0, 0, width, height);
				drawable.draw(new Canvas(backGround));
			}
		}
		return backGround;
	}

	/** Called by Strategy when a recording starts or ends. */
	public void setRecording(boolean recording) {
		this.recording = recording;
		level = 0;
		setActivated(recording);
		invalidate();
	}

	public boolean isRecording() {
		return recording;
	}

	/** Called by Strategy's recording thread with the input level, 0..1. */
	public void setLevel(float level) {
		this.level = level;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (recording) {
			float stroke = 2 + level * Math.min(getWidth(), getHeight()) / 8f;
			ringPaint.setStrokeWidth(stroke);
			float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(radius, 0), ringPaint);
		}
	}
}
