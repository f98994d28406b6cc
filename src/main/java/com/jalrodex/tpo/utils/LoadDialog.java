/*
 * Shows a non-cancellable AlertDialog from the load_dialog layout, with a message, as soon as it
 * is constructed. The message can be changed later, and show and dismiss are skipped once the
 * Activity is finishing.
 */
package com.jalrodex.tpo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;

public class LoadDialog {

	private Activity activity;
	private AlertDialog dialog;
	private TextView tvContent;

	public LoadDialog(Activity activity) {
		// Defaults the message to the load_resource string.
		this(activity,activity.getString(R.string.load_resource));
	}
	public LoadDialog(Activity activity,String loadPromote){
		this.activity = activity;
		initView(loadPromote);
	}

	private void initView(String loadPromote) {
		final View view = LayoutInflater.from(activity).inflate(R.layout.load_dialog, null);
		dialog=new AlertDialog.Builder(activity).create();
		// Because the dialog is not cancellable, neither the back key nor a touch outside it
		// closes it; only dismissLoading does.
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(view);
		tvContent=(TextView) view.findViewById(R.id.content);
		tvContent.setText(loadPromote);
	}

	public void setProMessage(String str) {
		if (tvContent != null) {
			tvContent.setText(str);
		}
	}

	public void setProMessage(int id) {
		if (tvContent != null) {
			tvContent.setText(id);;
		}
	}

	public void showLoading() {
		if (dialog!=null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	public void dismissLoading() {
		if (dialog!=null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}

}
