/*
 * Builds a non-cancellable prompt showing the given price and displays it from the constructor.
 * The title, price and description text are styled with size and colour spans over fixed character
 * ranges of string resources. Only the two buttons close it: close just dismisses, and submit
 * dismisses and then calls the PgSubmitListener if one is set. showPgDialog can display it again
 * after a dismissal.
 */
package com.jalrodex.tpo.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.tpo.R;

public class TeacherPgDialog implements View.OnClickListener {

	private Activity activity;
	private AlertDialog dialog;
	
	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvDes;
	private Button btSumbit;
	private Button btClose;
	private PgSubmitListener listener;
	
	public TeacherPgDialog(Activity activity, double pgPrice) {
		this.activity = activity;
		initView();
		initData(pgPrice);
	}
	
	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_teacher_pg, null);
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(false);
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first created, and that layout would replace a view set earlier.
		dialog.show();
		dialog.setContentView(view);
		
		tvTitle = (TextView) view.findViewById(R.id.pg_title);
		tvPrice = (TextView) view.findViewById(R.id.pg_price);
		tvDes = (TextView) view.findViewById(R.id.pg_des);
		btSumbit = (Button) view.findViewById(R.id.bt_submit);
		btClose = (Button) view.findViewById(R.id.bt_close);
		btSumbit.setOnClickListener(this);
		btClose.setOnClickListener(this);
	}
	
	private void initData(double pgPrice) {
		SpannableString styledText = new SpannableString(activity.getString(R.string.pg_title));
		// The spans use fixed character offsets into pg_title: 2 to 6 at 34 px, and 0 to 2 and 7
		// to 8 at 24 px. The string must have at least 8 characters or setSpan throws.
		styledText.setSpan(new AbsoluteSizeSpan(34), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new AbsoluteSizeSpan(24), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new AbsoluteSizeSpan(24), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(styledText);
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(String.valueOf(pgPrice)).append(activity.getString(R.string.pg_price)).append(activity.getString(R.string.pg_time));
		// Only the number part is enlarged and coloured. For a price of 29.9 the text starts with
		// "29.9", so characters 0 to 4 get 36 px and blue. A whole price such as 30 prints as
		// "30.0".
		builder.setSpan(new AbsoluteSizeSpan(36), 0, String.valueOf(pgPrice).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#379bfc")), 0, String.valueOf(pgPrice).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrice.setText(builder);

		String des = activity.getString(R.string.pg_des);
		SpannableString spann = new SpannableString(des);
		// Characters 9 to 13 of pg_des are coloured, so the string needs at least 13 characters.
		spann.setSpan(new ForegroundColorSpan(Color.parseColor("#379bfc")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDes.setText(spann);
	}
	
	public void setSubmitListener(PgSubmitListener l) {
		this.listener = l;
	}
	
	public void showPgDialog() {
		if (dialog != null && !activity.isFinishing()) {
			dialog.show();
		}
	}
	
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_close:
			dismissDialog();
			break;
		case R.id.bt_submit:
			dismissDialog();
			if (listener != null) {
				listener.onSubmit();
			}
			break;
		}
	}
	
	public interface PgSubmitListener {
		void onSubmit();
	}
	
}
