/*
 * Builds and shows the app's dialogs from a Context. The current alert, mark dialog and homework
 * dialog are held in public static fields shared by every instance. showCheckDg uses the Context
 * passed to the constructor, while showGiveMark takes its own, and each new dialog replaces the
 * reference left by the previous call.
 */
package com.elrivex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivex.R;

public class MyDialog {
    protected static final String TAG = "MyDialog";
    private static ProgressDialog pd;
    private Context c;

    public MyDialog(Context c) {
        this.c = c;
    }

    /**
     * Only sets the spinner style and message on the given dialog; showing it is left to the
     * caller, and the static pd field is not touched.
     */
    public void showPd(String pName, ProgressDialog pd) {
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(pName);
    }

    public static AlertDialog dlg;

    public void showCheckDg(String msg) {
        // Creates a fresh AlertDialog in dlg on each call with one button that dismisses it, then
        // stretches its window to full width and centres it before showing.
        createDialogAlert(c);
        dlg.setMessage(msg);
        dlg.setButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Window mWindow = dlg.getWindow();
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.gravity = Gravity.CENTER;
        mWindow.setAttributes(wl);
        dlg.show();
    }

    public static Dialog dialog;// dialog提示

    public void showGiveMark(Context c, View v, String content) {
        if (c == null) {
            return;
        }
        // Only one mark dialog at a time: while the previous one is still showing, the call does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        try {
            dialog = new Dialog(c, R.style.dialog);
            dialog.setCancelable(false);// 点击返回键时不消除dialog
            // The dialog is shown before its content view is set; setLayout(-1, -1) then sizes the
            // window to match its parent in both directions.
            dialog.show();
            LayoutInflater factory = LayoutInflater.from(c);
            View view = factory.inflate(R.layout.retell_give_mark_pop, null);
            TextView tv_pinggu = (TextView) view.findViewById(R.id.tv_pinggu);
            tv_pinggu.setText(content);
            dialog.setContentView(view);
            dialog.getWindow().setLayout(-1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Dialog dlgHomeWork;
    public static ExpandableListView lv;
    public static ImageView ic_close;
    public static PopupWindow popuWindow;

    private static void createDialog(Context... c) {
        // Needs at least one Context argument, since only c[0] is read. A showing homework dialog
        // is cancelled first, and a null first argument leaves dlgHomeWork pointing at the old
        // dialog.
        if (dlgHomeWork != null && dlgHomeWork.isShowing()) {
            try {
                dlgHomeWork.cancel();
            } catch (Exception e) {
            }
        }
        if (c[0] != null) {
            dlgHomeWork = new Dialog(c[0], R.style.dialog);
        }
    }

    private static void createDialogAlert(Context c) {
        dlg = (new AlertDialog.Builder(c)).create();
    }
}
