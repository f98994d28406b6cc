/*
 * Wraps one ProgressDialog tied to an activity and made in the constructor with its message, so
 * callers show it before work and dismiss it after.
 */
package com.jalrodex.tpo.chat.loading;

import android.app.Activity;
import android.app.ProgressDialog;

public class ChatLoadingControl {

    private ProgressDialog progress;
    private Activity activity;

    public ChatLoadingControl(Activity activity, String msg) {
        this.activity = activity;
        progress = new ProgressDialog(activity);
        progress.setMessage(msg);
    }

    public void setDialogCancelable(boolean bool) {
        progress.setCancelable(bool);
    }

    public void setProMessage(String msg) {
        progress.setMessage(msg);
    }

    public void showLoading() {
        // Both show and dismiss do nothing once the activity is finishing, so the dialog's window
        // is not touched while the activity goes away.
        if (null != progress && !activity.isFinishing()) {
            progress.show();
        }
    }

    public void dismissLoading() {
        if (null != progress && progress.isShowing() && !activity.isFinishing()) {
            progress.dismiss();
        }
    }
}
