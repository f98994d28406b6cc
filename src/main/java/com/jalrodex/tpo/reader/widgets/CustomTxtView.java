package com.jalrodex.tpo.reader.widgets;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The reader's page text: an EditText that cannot be typed into, so that its text can be
 * selected. A long press that the long-click listener does not consume starts select mode at the
 * pressed character; dragging then extends the selection to the finger. getStartX/getStartY give
 * where the selection began, for placing the note popup.
 */
public class CustomTxtView extends EditText {

	private OnLongClickListener longClickListener;
	private boolean selectMode;
	private float startX, startY;
	private float downX, downY;
	private int anchor;

	public CustomTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKeyListener(null);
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
		Selection.removeSelection(getText());
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		super.setOnLongClickListener(listener);
		longClickListener = listener;
	}

	@Override
	public boolean performLongClick() {
		if (longClickListener != null && longClickListener.onLongClick(this)) {
			return true;
		}
		if (getText().length() > 0) {
			selectMode = true;
			startX = downX;
			startY = downY;
			anchor = Math.min(getOffsetForPosition(downX, downY), getText().length() - 1);
			Selection.setSelection(getText(), anchor, anchor + 1);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		if (selectMode && event.getAction() == MotionEvent.ACTION_MOVE) {
			int offset = getOffsetForPosition(event.getX(), event.getY());
			Selection.setSelection(getText(), Math.min(anchor, offset), Math.max(anchor + 1, offset));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
