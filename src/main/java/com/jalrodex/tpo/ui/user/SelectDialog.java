/*
 * A dialog that fills the window, sits at the bottom and has photo, camera and cancel buttons. It
 * forwards each tap to an OnListener and passes itself along. It never dismisses itself; with no
 * listener set, a tap does nothing.
 */
package com.jalrodex.tpo.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrodex.tpo.R;

public class SelectDialog extends Dialog implements View.OnClickListener {
	
	private OnListener listener;

	/**
	 * Sets the window layout after setContentView, filling the screen and anchoring content at the
	 * bottom, before init wires the three buttons.
	 */
	public SelectDialog(Context context) {
		super(context, R.style.dialog_transparent);
		setContentView(R.layout.dialog_select);
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		init();
	}

	private void init() {
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public OnListener getListener() {
		return listener;
	}

	public void setListener(OnListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if(listener != null){
				listener.cancel(this);
			}
			break;
		case R.id.photo:
			if(listener != null){
				listener.photo(this);
			}
			break;
		case R.id.camera:
			if(listener != null){
				listener.camera(this);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Callbacks for the three buttons. Each one receives the dialog so the handler can dismiss it.
	 */
	public static abstract interface OnListener{
		public abstract void photo(Dialog dialog);
		public abstract void camera(Dialog dialog);
		public abstract void cancel(Dialog dialog);
	}

}
