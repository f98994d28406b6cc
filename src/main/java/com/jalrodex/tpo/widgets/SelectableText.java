/*
 * Read-only text view that, on each touch-down, finds the space-separated word under the finger
 * and passes it with the touch point to a SelectListener.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 
 * @Description 按下时回调所点单词的文本控件
 *
 */
public class SelectableText extends EditText {
	private int off;
	private SelectListener listener;

	public void setSelectListener(SelectListener l) {
		listener = l;
	}

	public interface SelectListener {
		void onSelect(String word, float x, float y);
	}

	public SelectableText(Context context) {
		super(context);
	}

	public SelectableText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectableText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean getDefaultEditable() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Layout layout = getLayout();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int line = layout.getLineForVertical((int) event.getY());
			off = layout.getOffsetForHorizontal(line, event.getX());
			if (listener != null) {
				listener.onSelect(count(off, getEditableText()),
						event.getX(), event.getY());
			}
			break;
		}
		// Returning true consumes every event, so the base EditText never moves a cursor or starts
		// a selection.
		return true;
	}

	private String count(int offset, Editable ed) {
		String[] content = ed.toString().split(" ");
		int length = 0;
		for (int i = 0; i < content.length; i++) {
			// Walks words by cumulative length plus one per space: in "the big cat", offset 5
			// skips "the" (ends at 3, next word starts at 4) and returns "big"; offset 3, the
			// space itself, also gives "big". Past the end it returns an empty string.
			if (offset < (content[i].length() + length)) {
				return content[i];
			} else {
				length += content[i].length() + 1;
			}
		}
		return "";
	}
}
