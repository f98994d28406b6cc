/*
 * Shows and hides one blocking spinner through a static ProgressDialog. waitFor replaces the
 * reference on each call, so hitePD reaches only the most recent dialog and clears the reference
 * after hiding it.
 */
package com.elrivex.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyProgressDialog {
    private static final String TAG = "MyProgressDialog";
    static ProgressDialog pd;
    public static void waitFor(String showText, Activity activity) {
        if(activity != null){
            pd = new ProgressDialog(activity);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(showText);
            pd.show();
        }
    }

    public static void hitePD() {
        if (pd != null && pd.isShowing()){
            pd.cancel();
            pd.dismiss();
            pd = null;
        }
    }

}
