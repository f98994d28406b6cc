/*
 * Transparent dialog placed at given window coordinates, whose content views are stacked into one
 * RelativeLayout root. Subclasses supply click and close, and close runs after every dismissal.
 */
package com.jalrodex.tpo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalrodex.tpo.R;

public abstract class SpinnerDialog extends Dialog {

	private RelativeLayout layout;

	abstract public void click(int flag, String keyboard);

	abstract public void close();

	public SpinnerDialog(Context context, int x, int y, int w, int h) {
		super(context, R.style.dialog_transparent);
		layout = new RelativeLayout(context);
		// super is called here so the root itself becomes the content; the overrides below add
		// views to it instead of replacing it, so each call adds another child.
		super.setContentView(layout);
		setStyle(x, y, w, h);
	}

	@Override
	public void setContentView(View view) {
		layout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setContentView(int Id) {
		layout.addView(View.inflate(getContext(), Id, null),
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected void setStyle(int x, int y, int w, int h) {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// With LEFT|TOP gravity, lp.x and lp.y are offsets from the top-left corner; a width or
		// height of 0 or less keeps full width and wrap-content height.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (w > 0)
			lp.width = w;
		if (h > 0)
			lp.height = h;
		lp.x = x;
		lp.y = y;
		dialogWindow.setAttributes(lp);
		this.setCanceledOnTouchOutside(true);

		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
				}
				// Returning false leaves other keys, such as back, to the dialog's own handling.
				return false;
			}
		});
	}

	@Override
	public void dismiss() {
		// Back and outside touches cancel the dialog, which also ends in dismiss, so close is
		// reached on each path.
		super.dismiss();
		close();
	}

}
