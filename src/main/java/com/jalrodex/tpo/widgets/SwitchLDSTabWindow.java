/*
 * Shows a 200-pixel-wide, full-height popup at the right edge with three items, and reports the
 * tapped one as index 0, 1 or 2 to an OnSwitchLDSListener. A touch on the popup's own root hides
 * it and drops the window, after which only showDismissPopWindow builds a new one;
 * showLDSPopPupWindow does nothing until then.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.R;

/**
 * @Description LDS页面tab切换PopWindow
 *
 */
public class SwitchLDSTabWindow implements View.OnClickListener {
	public static final int LDS_STUDYWORD = 0;
	public static final int LDS_STUDYSTRUCTURE = 1;
	public static final int LDS_STUDYTRANSLATE = 2;
	private Context context;
	private TextView tv_lds_studyword;
	private TextView tv_lds_studystructure;
	private TextView tv_lds_studytranslate;
	
	private PopupWindow ldsPopupWindow;
	private View anchor;
	private OnSwitchLDSListener mListener;

	public SwitchLDSTabWindow(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		initView();

	}

	private void initView() {

		View popWindowView = LayoutInflater.from(context).inflate(
				R.layout.layout_popwindow, null);
		// The final true makes the popup focusable, so it takes key and touch focus while shown.
		ldsPopupWindow = new PopupWindow(popWindowView, 200,
				LayoutParams.MATCH_PARENT, true);

		tv_lds_studyword = (TextView) popWindowView
				.findViewById(R.id.tv_lds_studyword);
		tv_lds_studystructure = (TextView) popWindowView
				.findViewById(R.id.tv_lds_studystructure);
		tv_lds_studytranslate = (TextView) popWindowView
				.findViewById(R.id.tv_lds_studytranslate);
		

		tv_lds_studyword.setOnClickListener(this);
		tv_lds_studystructure.setOnClickListener(this);
		tv_lds_studytranslate.setOnClickListener(this);
		
		// Touches that the three items do not consume reach this root; setting the field to null
		// forces a rebuild on the next toggle.
		popWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ldsPopupWindow != null && ldsPopupWindow.isShowing()) {
					ldsPopupWindow.dismiss();
					ldsPopupWindow = null;
				}
				return false;
			}
		});
	}

	public void setOnSwitchLDSListener(OnSwitchLDSListener l) {
		mListener = l;
	}

	/**
	 * show popwindow
	 */
	public void showLDSPopPupWindow() {
		if (ldsPopupWindow != null) {
			// The anchor only supplies the window; Gravity.RIGHT with zero offsets places the
			// popup against that window's right edge.
			ldsPopupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
		}
	}
	public void dismissLDSPopupWindow(){
		if (ldsPopupWindow != null&&ldsPopupWindow.isShowing()) {
			ldsPopupWindow.dismiss();
		}
	}

	/**
	 * Toggles the popup, first rebuilding it with fresh views and listeners if a root touch
	 * dropped it.
	 */
	public void showDismissPopWindow() {
		if (ldsPopupWindow == null) {
			initView();
		}
		if (ldsPopupWindow != null) {
			if (ldsPopupWindow.isShowing()) {
				ldsPopupWindow.dismiss();
			} else {
				ldsPopupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// mListener must be set before any item is tapped; the index sent matches the LDS_
		// constants.
		switch (v.getId()) {
		case R.id.tv_lds_studyword:
			mListener.switchLDSTab(LDS_STUDYWORD);
			break;
		case R.id.tv_lds_studystructure:
			mListener.switchLDSTab(LDS_STUDYSTRUCTURE);
			break;
		case R.id.tv_lds_studytranslate:
			mListener.switchLDSTab(LDS_STUDYTRANSLATE);
			break;

		default:
			break;
		}
	}

	/**
	 * @Description LDS页面tab切换的回调接口
	 */
	public interface OnSwitchLDSListener {
		public void switchLDSTab(int position);
	}

}
