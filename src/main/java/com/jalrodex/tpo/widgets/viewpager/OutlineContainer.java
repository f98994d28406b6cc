package com.jalrodex.tpo.widgets.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Frame that JazzyViewPager puts around each page when its outline is enabled; the page is the
 * frame's first child. Draws a thin outline in JazzyViewPager's outline colour.
 */
public class OutlineContainer extends FrameLayout {
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OutlineContainer(Context context) {
		super(context);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mOutlinePaint.setColor(JazzyViewPager.sOutlineColor);
		float half = mOutlinePaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
	}
}
