/*
 * Wraps a ProgressDialog tied to one Activity, and skips showing or dismissing it once that
 * Activity is finishing.
 */
package com.jalrodex.tpo.base.loading;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingControl {

	private ProgressDialog progress;
	private Activity activity;

	public LoadingControl(Activity activity, String string) {
		this.activity = activity;
		progress = new ProgressDialog(activity);
		progress.setMessage(string);

	}

	public void setProMessage(String message) {
		progress.setMessage(message);
	}

	public void showLoading() {
		if (progress != null && !activity.isFinishing()) {
			progress.show();
		}
	}

	public void dismissLoading() {
		// Only a dialog that is showing gets dismissed, so repeated calls do nothing.
		if (progress != null && progress.isShowing() && !activity.isFinishing()) {
			progress.dismiss();
		}
	}

	/**
	 * With false, the back key does not close the dialog.
	 */
	public void setCancel(boolean bool) {
		progress.setCancelable(bool);
	}

}
