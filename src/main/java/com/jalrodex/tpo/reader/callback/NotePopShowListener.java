/*
 * Callback that hands over the popup window for all notes.
 */
package com.jalrodex.tpo.reader.callback;

import android.widget.PopupWindow;

public interface NotePopShowListener {
	/**
	 * 所有笔记弹窗的弹出事件
	 * @param window
	 */
	void showPop(PopupWindow window);
}
