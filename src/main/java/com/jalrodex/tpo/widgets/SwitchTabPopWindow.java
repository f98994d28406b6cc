/*
 * Shows a full-width drop-down below the anchor view with three tab choices and a blank area, and
 * turns each interaction into an int code sent to one OnSwitchListener. Tapping a choice reports
 * TAB_PRACTICE, TAB_VIDEO or TAB_ANSWER and leaves the popup open. Showing it reports TAB_SHOW,
 * and the blank area closes it. Any dismissal of the PopupWindow reports TAB_DISMISS through its
 * dismiss listener. Set the listener before calling showPopWindow or letting the popup close,
 * because those paths call it without a null check.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;

/**
 * 切换练习tab弹出框
 */
public class SwitchTabPopWindow implements View.OnClickListener {

	/**
	 * Codes passed to OnSwitchListener.switchTab: 1 to 3 name the chosen tab, and 4 and 5 report
	 * the popup hiding and showing.
	 */
	public static final int TAB_PRACTICE = 1;
	public static final int TAB_VIDEO = 2;
	public static final int TAB_ANSWER = 3;
	public static final int TAB_DISMISS = 4;
	public static final int TAB_SHOW = 5;

	private static final String TAG = "SwitchTabPopWindow";

	private Context context;
	private PopupWindow tabPopWindow;

	private OnSwitchListener mListener;

	// 定位的控件
	private View anchor;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param anchor
	 */
	public SwitchTabPopWindow(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_switch_tab, null);
		// 初始化控件
		RelativeLayout rl_practice = (RelativeLayout) view
				.findViewById(R.id.practice);
		RelativeLayout rl_video = (RelativeLayout) view.findViewById(R.id.video);
		RelativeLayout rl_answer = (RelativeLayout) view
				.findViewById(R.id.answer);
		View blank = view.findViewById(R.id.blank_space);

		// 设置监听
		rl_practice.setOnClickListener(this);
		rl_video.setOnClickListener(this);
		rl_answer.setOnClickListener(this);
		blank.setOnClickListener(this);

		// Width follows the parent and height wraps the inflated layout. The window is created
		// once here and reused by every later show.
		tabPopWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 隐藏的回调
		tabPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				mListener.switchTab(TAB_DISMISS);
			}
			
		});

	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.mListener = listener;
	}

	/**
	 * 显示该弹出菜单
	 */
	public void showPopWindow() {
		if (tabPopWindow != null) {
			tabPopWindow.showAsDropDown(anchor, 0, 0);
			mListener.switchTab(TAB_SHOW);
		}
	}

	/**
	 * 隐藏该弹出菜单
	 */
	public void dismissPopWindow() {
		if (tabPopWindow != null && tabPopWindow.isShowing()) {
			tabPopWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			Logger.i(TAG, "Switch listener is null");
		} else {
			switch (v.getId()) {
			case R.id.practice:
				mListener.switchTab(TAB_PRACTICE);
				break;
			case R.id.video:
				mListener.switchTab(TAB_VIDEO);
				break;
			case R.id.answer:
				mListener.switchTab(TAB_ANSWER);
				break;
			case R.id.blank_space:
				dismissPopWindow();// 关闭当前的弹出框
				// dismiss() has already fired the dismiss listener, which sends TAB_DISMISS, so a
				// tap here while the popup is showing delivers TAB_DISMISS twice.
				mListener.switchTab(TAB_DISMISS);
				break;
			}
		}
	}

	/**
	 * 切换tab回调
	 */
	public interface OnSwitchListener {
		void switchTab(int tab);
	}

}
