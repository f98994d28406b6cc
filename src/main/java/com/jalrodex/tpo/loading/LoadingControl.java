/*
 * Wraps one ProgressDialog created for the given activity, letting callers change its message and
 * cancelability and show or hide it.
 */
package com.jalrodex.tpo.loading;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载页面
 */
public class LoadingControl {

	private ProgressDialog progress;
	private Activity activity;
	
	public LoadingControl(Activity activity, String msg) {
		this.activity = activity;
		this.progress = new ProgressDialog(activity);
		progress.setMessage(msg);
	}
	
	public void setProMessage(String msg){
		progress.setMessage(msg);
	}
	
	public void showLoading(){
		// Both show and dismiss are skipped while the activity is finishing, so the dialog is not
		// touched as the activity's window goes away.
		if(progress!=null && !activity.isFinishing()){
			progress.show();
		}
	}
	
	public void dismissLoading(){
		if (progress != null) {
			
			if (progress.isShowing()&&!activity.isFinishing()) {
				progress.dismiss();
			}
		}
	}
	
	public void setCancel(boolean cance){
		progress.setCancelable(cance);
	}
	
	
}
