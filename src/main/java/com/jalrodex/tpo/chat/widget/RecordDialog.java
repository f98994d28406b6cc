package com.jalrodex.tpo.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpo.chat.R;

/**
 * The "recording" sign shown while the record button is held. It shows as soon as it is made.
 */
public class RecordDialog extends Dialog {

	public RecordDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.chat_icon_record);
		TextView text = new TextView(context);
		text.setText(R.string.unlock_finish);
		layout.addView(icon);
		layout.addView(text);
		setContentView(layout);
		setCancelable(false);
		showDialog();
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		dismiss();
	}
}
