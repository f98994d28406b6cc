/*
 * Inflates a category menu into a full-width popup that drops down below a given anchor view. Each
 * choice is forwarded as an integer code to a SelectListener, and the popup then closes. The codes
 * are 0 all, 1 activity, 2 person, 3 object, 5 place and 6 event; a tap on the blank area sends
 * nothing but still closes the popup.
 */
package com.jalrodex.tpo.ui.study.tpo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalrodex.tpo.R;

public class GoldSelectTabPopWindow implements View.OnClickListener {

	private PopupWindow mPopWindow;
	private Activity activity;
	private View anchor;
	private SelectListener mListener;
	
	public GoldSelectTabPopWindow(Activity ac, View anchor) {
		this.activity = ac;
		this.anchor = anchor;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popwindow_s_gold, null);
		view.findViewById(R.id.select_all).setOnClickListener(this);
		view.findViewById(R.id.select_activity).setOnClickListener(this);
		view.findViewById(R.id.select_person).setOnClickListener(this);
		view.findViewById(R.id.select_object).setOnClickListener(this);
		view.findViewById(R.id.select_place).setOnClickListener(this);
		view.findViewById(R.id.select_event).setOnClickListener(this);
		view.findViewById(R.id.blank_space).setOnClickListener(this);

		mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setSelectTabListener(SelectListener l) {
		this.mListener = l;
	}
	
	public void showPopWindow() {
		// Skips showing while the activity is finishing, since attaching a window to a finishing
		// activity can throw.
		if (mPopWindow != null&&!activity.isFinishing()) {
			mPopWindow.showAsDropDown(anchor, 0, 0);
		}
	}

	public void dismissPopWindow() {
		if (mPopWindow != null && mPopWindow.isShowing()&&!activity.isFinishing()) {
			mPopWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing, and the popup does not close either.
		if (mListener != null) {
			int id = v.getId();
			switch (id) {
			case R.id.select_all:
				mListener.onSelect(0);
				break;
			case R.id.select_activity:
				mListener.onSelect(1);
				break;
			case R.id.select_person:
				mListener.onSelect(2);
				break;
			case R.id.select_object:
				mListener.onSelect(3);
				break;
			case R.id.select_place:
				mListener.onSelect(5);
				break;
			case R.id.select_event:
				mListener.onSelect(6);
				break;
			default:
				break;
			}
			// Runs after every tap once a listener is set, including blank_space, which matches no
			// case.
			dismissPopWindow();
		}
	}
	
	public static interface SelectListener {
		void onSelect(int tag);
	}
}
