/*
 * DialogFragment that builds one of two AlertDialogs, chosen by the "type" argument. TYPE_DEFAULT
 * gives a network notice with next and back buttons. TYPE_LOADING inflates a loading layout whose
 * title view can then be set through setTitleName.
 */
package com.jalrodex.tpo.ui.home.practice.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;

public class BaseDialogFragment extends DialogFragment {
	private TextView titleName;
	/**
	 * 显示对话框
	 */
	public static final int TYPE_DEFAULT = 1;  //各种提示

	public static final int TYPE_LOADING = 2;//数据加载等待



	private int type;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(null != bundle) {
			// Without arguments type stays 0, which matches neither constant.
			type = bundle.getInt("type");
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = initLayoutByType(type);
		// Create the AlertDialog object and return it
		return builder.create();
	}

	private AlertDialog.Builder initLayoutByType(int type) {
		AlertDialog.Builder builder = null;
		// Any value other than TYPE_DEFAULT or TYPE_LOADING leaves the builder null, so callers
		// must pass 1 or 2 as "type".
		switch (type) {
			case TYPE_DEFAULT:
				builder = creatAlertDialog();
				break;
			case TYPE_LOADING:
				builder = creatDialog();
				break;
		}
		return builder ;
	}

	private AlertDialog.Builder creatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.dialog_loading, null);
		// Only the loading layout sets titleName, so setTitleName works only for TYPE_LOADING and
		// only after onCreateDialog has run.
		initView(layout);
		builder.setView(layout);
		return builder;
	}

	private AlertDialog.Builder creatAlertDialog() {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.notice_net)
				.setPositiveButton(R.string.bt_next, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The positive button just dismisses the dialog, and the negative button
						// has no listener of its own.
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.bt_back, null);
		return builder;
	}

	private void initView(View view) {
		titleName = (TextView) view.findViewById(R.id.title);
	}

	public void setTitleName(int titleResource) {
		titleName.setText(titleResource);
	}
}
