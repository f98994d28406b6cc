/*
 * Builds an AlertDialog from the dialog_show layout and shows it at once, either as a message with
 * one button or with a yes/no pair. Callers can then show or hide it again, and both calls are
 * skipped once the Activity is finishing.
 */
package com.jalrodex.tpo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;

public class DialogShow {
	private AlertDialog dialog;
	private Activity activity;

	/**
	 * Single-button form: the middle divider layout is hidden and tv_cancel becomes the only
	 * button, labelled with yesStr.
	 */
	public DialogShow(Activity activity,String dialogMessage,String yesStr,final View.OnClickListener listen) {
		this.activity = activity;
		final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_show, null);
		dialog=new AlertDialog.Builder(activity).create();
        dialog.show();
        // The content view is set after show() so that it replaces the layout AlertDialog installs
        // when it is first shown.
        dialog.setContentView(view);
		view.findViewById(R.id.layout_line_mid).setVisibility(View.GONE);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_hint_content);
		tv_content.setText(dialogMessage);
		TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(yesStr);
		tv_cancel.setOnClickListener(listen);
	}

	/**
	 * Two-button form: tv_cancel is made INVISIBLE, which keeps its space. tv_yes and tv_no share
	 * listen, so the listener must tell them apart by the clicked view.
	 */
	public DialogShow(Activity activity, String dialogMessage, String yesStr, String noStr, final View.OnClickListener listen) {
		this.activity = activity;
		final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_show, null);
		dialog=new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setContentView(view);
		view.findViewById(R.id.layout_line_mid).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_cancel).setVisibility(View.INVISIBLE);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_hint_content);
		tv_content.setText(dialogMessage);
		TextView tv_yes= (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no= (TextView) view.findViewById(R.id.tv_no);
		tv_yes.setText(yesStr);
		tv_yes.setOnClickListener(listen);
		tv_no.setText(noStr);
		tv_no.setOnClickListener(listen);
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
