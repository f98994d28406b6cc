/*
 * Shows a three-row tappable list as a SpinnerDialog, with its content inflated from
 * dialog_contactperson. Taps are turned into a zero-based row index plus the row's text and handed
 * to click. show(String) opens the dialog, then restyles the rows so only a row whose text matches
 * the argument is highlighted. Being abstract, the class needs a concrete subclass before it can
 * be created.
 */
package com.jalrodex.tpo.ui.home.rec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.widgets.SpinnerDialog;

public abstract class ContactPersonDialog extends SpinnerDialog implements
		View.OnClickListener {

	/**
	 * Found once in the constructor; onClick and show both use them, so the layout must contain
	 * all three ids.
	 */
	private TextView tv_stage1, tv_stage2, tv_stage3;

	public ContactPersonDialog(Context context, int x, int y,
			int w, int h) {
		super(context, x, y, w, h);
		View mainView = View.inflate(context, R.layout.dialog_contactperson,
				null);
		setContentView(mainView);

		tv_stage1 = (TextView) mainView.findViewById(R.id.tv_stage1);
		tv_stage2 = (TextView) mainView.findViewById(R.id.tv_stage2);
		tv_stage3 = (TextView) mainView.findViewById(R.id.tv_stage3);

		tv_stage1.setOnClickListener(this);
		tv_stage2.setOnClickListener(this);
		tv_stage3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_stage1:
			// The index is the row's place in the list, e.g. tapping tv_stage1 with text "A" calls
			// click(0, "A").
			click(0, ((TextView) view).getText().toString());
			break;
		case R.id.tv_stage2:
			click(1, ((TextView) view).getText().toString());
			break;
		case R.id.tv_stage3:
			click(2, ((TextView) view).getText().toString());
			break;
		default:
			break;
		}
	}

	public void show(String select) {
		super.show();

		// All rows go back to default colours first, so a row highlighted by an earlier show does
		// not stay highlighted.
		tv_stage1.setTextColor(Color.WHITE);
		tv_stage2.setTextColor(Color.WHITE);
		tv_stage3.setTextColor(Color.WHITE);

		tv_stage1.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
		tv_stage2.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
		tv_stage3.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));

		// select must not be null or this throws NullPointerException; if several rows share the
		// same text, each of them is highlighted.
		if (select.equals(tv_stage1.getText())) {
			tv_stage1.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
			tv_stage1.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
		}
		if (select.equals(tv_stage2.getText())) {
			tv_stage2.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
			tv_stage2.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
		}
		if (select.equals(tv_stage3.getText())) {
			tv_stage3.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
			tv_stage3.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
		}

	}

}
