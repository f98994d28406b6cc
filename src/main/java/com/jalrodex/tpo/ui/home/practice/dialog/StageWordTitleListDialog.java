/*
 * Popup dialog offering four stage labels and a close image. Tapping a label passes its index, 0
 * to 3 in view order, and its displayed text to click. Tapping the close image dismisses the
 * dialog.
 */
package com.jalrodex.tpo.ui.home.practice.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.widgets.SpinnerDialog;

public abstract class StageWordTitleListDialog extends SpinnerDialog implements
		View.OnClickListener {

	private ImageView img_list_bottom;
	private TextView tv_stage1;
	private TextView tv_stage2;
	private TextView tv_stage3;
	private TextView tv_stage4;

	public StageWordTitleListDialog(Context context,
                                    int width_titlebar, int height_statusbar, int w, int h_top) {
		super(context, width_titlebar, height_statusbar, w, h_top);
        View mainView = View.inflate(context, R.layout.dialog_wordtitlelist_stage, null);
		setContentView(mainView);

		// The labels are found through the inflated view, and the close image through the dialog;
		// both work once setContentView has run.
		tv_stage1 = (TextView) mainView.findViewById(R.id.tv_stage1);
		tv_stage2 = (TextView) mainView.findViewById(R.id.tv_stage2);
		tv_stage3 = (TextView) mainView.findViewById(R.id.tv_stage3);
		tv_stage4 = (TextView) mainView.findViewById(R.id.tv_stage4);

        img_list_bottom = (ImageView) findViewById(R.id.img_list_bottom);


		tv_stage1.setOnClickListener(this);
		tv_stage2.setOnClickListener(this);
		tv_stage3.setOnClickListener(this);
		tv_stage4.setOnClickListener(this);
        img_list_bottom.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each label's current text is passed along with its index, so the receiver gets exactly
		// the text the user saw.
		switch (v.getId()) {
		case R.id.img_list_bottom:
			dismiss();
            break;
		case R.id.tv_stage1:
			click(0,((TextView)v).getText().toString());
			break;
		case R.id.tv_stage2:
			click(1,((TextView)v).getText().toString());
			break;
		case R.id.tv_stage3:
			click(2,((TextView)v).getText().toString());
			break;
		case R.id.tv_stage4:
			click(3,((TextView)v).getText().toString());
			break;

		}
	}

	/**
	 * The argument is ignored; this only shows the dialog.
	 */
	public void show(String curThemeDisplayName) {
		super.show();
	}


}
