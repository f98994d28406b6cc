/*
 * Shows a bottom popup with a model answer text. The constructor inflates the layout, fills in the
 * text and builds the PopupWindow at once, and it also records an analytics event at that point,
 * so the event counts constructions rather than displays. showPopWindow pins the popup to the
 * bottom of the anchor's window, and a tap on the blank area dismisses it.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;

public class ModelPopWindow implements View.OnClickListener {

	private Context context;
	private PopupWindow mPopupWindow;
	private TextView tvContent;
	private View anchor;
	private String content;
	
	/**
	 * 高分范文
	 * @param context
	 * @param anchor
	 * @param content
	 */
	public ModelPopWindow(Context context, View anchor, String content) {
		this.context = context;
		this.anchor = anchor;
		this.content = content;
		initView();
		TpoAnalytics.onEvent(context, "foreignTeacherExampleClickEvent");//高分范文点击率
	}
	
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_answer_model, null);
		tvContent = (TextView) view.findViewById(R.id.content);
		View blank = view.findViewById(R.id.blank_space);
		blank.setOnClickListener(this);
		// A null or empty content keeps whatever text the layout defines.
		if(content != null && !content.isEmpty()) {
			tvContent.setText(content);
		}
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void showPopWindow() {
		if(mPopupWindow != null) {
			mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void dismissPopWindow() {
		if(mPopupWindow != null) {
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.blank_space:
			dismissPopWindow();
			break;

		default:
			break;
		}
	}

}
