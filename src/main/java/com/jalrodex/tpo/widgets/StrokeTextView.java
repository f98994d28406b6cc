package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrodex.tpo.R;

/**
 * TextView whose text has an outline: a second text view with the same text, stroked in the
 * outer colour, is drawn underneath the text itself (in the inner colour).
 * Attributes (R.styleable.StrokeTextView): outerColor, innnerColor.
 */
public class StrokeTextView extends TextView {
	private final TextView borderText;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderText = new TextView(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		borderText.setTextColor(ta.getColor(R.styleable.StrokeTextView_outerColor, Color.WHITE));
		if (ta.hasValue(R.styleable.StrokeTextView_innnerColor)) {
			setTextColor(ta.getColor(R.styleable.StrokeTextView_innnerColor, getCurrentTextColor()));
		}
		ta.recycle();
		Paint paint = borderText.getPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		borderText.setGravity(getGravity());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = getText();
		if (text == null || !text.equals(borderText.getText())) {
			borderText.setText(text);
		}
		borderText.setTextSize(0, getTextSize());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The outline has no drawables: the compound padding keeps its text over this one's.
		borderText.setPadding(getCompoundPaddingLeft(), getCompoundPaddingTop(), getCompoundPaddingRight(), getCompoundPaddingBottom());
		borderText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		borderText.layout(0, 0, right - left, bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		borderText.draw(canvas);
		super.onDraw(canvas);
	}
}
