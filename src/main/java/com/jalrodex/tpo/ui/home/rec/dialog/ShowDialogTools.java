/*
 * Keeps one ProgressDialog in a static field so that it can be dismissed later from any caller.
 * Each show call creates a new dialog and replaces the stored one.
 */
package com.jalrodex.tpo.ui.home.rec.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and dismisses a shared progress dialog.
 */
public class ShowDialogTools {
    /**
     * Holds only the most recently created dialog; disimisLoadDialog acts on this one alone.
     */
    private static ProgressDialog loadDialog;

    public static void showProgressDialog(Activity activity, int resId) {
        loadDialog = new ProgressDialog(activity);
        showLoadDialog(activity, resId);

    }

    private static void showLoadDialog(Activity activity, int resId) {
        if (loadDialog != null) {
            loadDialog.setMessage(activity.getString(resId));
            loadDialog.show();
        }
    }

    /**
     * Safe to call when nothing was shown: it does nothing while the field is null or the dialog
     * is hidden.
     */
    public static void disimisLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
