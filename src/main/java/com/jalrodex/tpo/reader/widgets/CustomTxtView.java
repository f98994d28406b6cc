package com.jalrodex.tpo.reader.widgets;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The reader's page text. A long press that no listener consumes starts select mode at the
 * pressed character; dragging then extends the selection to the finger. getStartX/getStartY give
 * where the selection began, for placing the note popup.
 */
public class CustomTxtView extends TextView {

	private boolean selectMode;
	private float startX, startY;
	private float downX, downY;
	private int anchor;

	public CustomTxtView(Context context) {
		super(context);
	}

	public CustomTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isInSelectMode() {
		return selectMode;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	public void clearSelection() {
		selectMode = false;
		if (getText() instanceof Spannable) {
			Selection.removeSelection((Spannable) getText());
		}
	}

	@Override
	public boolean performLongClick() {
		if (super.performLongClick()) {
			return true;
		}
		if (getText() instanceof Spannable && getText().length() > 0) {
			selectMode = true;
			startX = downX;
			startY = downY;
			anchor = getOffsetForPosition(downX, downY);
			int end = Math.min(anchor + 1, getText().length());
			Selection.setSelection((Spannable) getText(), Math.min(anchor, end - 1), end);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		if (selectMode && event.getAction() == MotionEvent.ACTION_MOVE && getText() instanceof Spannable) {
			int offset = getOffsetForPosition(event.getX(), event.getY());
			Selection.setSelection((Spannable) getText(), Math.min(anchor, offset), Math.max(anchor, offset));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
