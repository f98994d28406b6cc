/*
 * Presents four tappable text rows as a SpinnerDialog, with content inflated from
 * dialog_rec_stage. onClick maps the tapped row to an index from 0 to 3 and passes it, together
 * with the row's text, to click. show(String) opens the dialog, puts every row back to default
 * colours and then highlights any row whose text equals the argument. The class is abstract, so a
 * subclass is needed to create it.
 */
package com.jalrodex.tpo.ui.home.rec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.widgets.SpinnerDialog;

public abstract class StageDialog extends SpinnerDialog implements
		View.OnClickListener {

	/**
	 * Set once in the constructor; onClick and show use them without null checks, so the layout
	 * must contain all four ids.
	 */
	private TextView tv_stage1, tv_stage2, tv_stage3, tv_stage4;

	public StageDialog(Context context, int x, int y, int w,
			int h) {
		super(context, x, y, w, h);
		View mainView = View.inflate(context, R.layout.dialog_rec_stage, null);
		setContentView(mainView);

		tv_stage1 = (TextView) mainView.findViewById(R.id.tv_stage1);
		tv_stage2 = (TextView) mainView.findViewById(R.id.tv_stage2);

		tv_stage3 = (TextView) mainView.findViewById(R.id.tv_stage3);
		tv_stage4 = (TextView) mainView.findViewById(R.id.tv_stage4);

		// All rows share this dialog as their listener, which is why onClick dispatches on the
		// view id.
		tv_stage1.setOnClickListener(this);
		tv_stage2.setOnClickListener(this);
		tv_stage3.setOnClickListener(this);
		tv_stage4.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Example: tapping tv_stage4 showing "D" calls click(3, "D"); any other id reaches default
		// and calls nothing.
		switch (view.getId()) {
		case R.id.tv_stage1:
			click(0, ((TextView) view).getText().toString());
			break;
		case R.id.tv_stage2:
			click(1, ((TextView) view).getText().toString());
			break;
		case R.id.tv_stage3:
			click(2, ((TextView) view).getText().toString());
			break;
		case R.id.tv_stage4:
			click(3, ((TextView) view).getText().toString());
			break;

		default:
			break;
		}
	}

	public void show(String select) {
		super.show();

		// Every row is reset before matching, so highlighting from a previous show does not carry
		// over.
		tv_stage1.setTextColor(Color.WHITE);
		tv_stage2.setTextColor(Color.WHITE);
		tv_stage3.setTextColor(Color.WHITE);
		tv_stage4.setTextColor(Color.WHITE);

		tv_stage1.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
		tv_stage2.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
		tv_stage3.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
		tv_stage4.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));

		// Each row is tested on its own rather than with else-if, so rows with equal text are all
		// highlighted; a null select throws NullPointerException.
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
		if (select.equals(tv_stage4.getText())) {
			tv_stage4.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
			tv_stage4.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
		}

	}

}
