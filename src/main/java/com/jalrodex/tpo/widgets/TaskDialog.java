package com.jalrodex.tpo.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * One task's dialog in TaskDialogAnimation's run: the animation fills its window with the task layout,
 * sizes it, shows it and closes it again.
 */
public class TaskDialog extends Dialog {

	public TaskDialog(Context context, int theme) {
		super(context, theme);
	}
}
