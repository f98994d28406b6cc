/*
 * Builds and shows a two-button confirmation dialog with an optional custom message, and keeps the
 * latest one in the static mDialog. showDialog calls createDialog, which cancels a dialog that is
 * still showing before replacing it. It then inflates the layout and wires the caller's listeners
 * to its cancel and confirm views.
 */
package com.jalrodex.shoppinglib.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.shoppinglib.R;

public class DialogUtils {

    public static Dialog mDialog;

    /**
     * If the old dialog is showing, it is cancelled and any error from cancel is ignored. A null
     * context leaves mDialog unchanged, but showDialog never passes one.
     */
    private static void createDialog(Context context) {
        if (null != mDialog && mDialog.isShowing()) {
            try {
                mDialog.cancel();
                mDialog = null;
            } catch (Exception e) {
            }
        }

        if (null != context) {
            mDialog = new Dialog(context, R.style.dialog);
        }
    }

    /**
     * Only sets the spinner style and the message on the given dialog; it does not call show().
     */
    public void showPd(String msg, ProgressDialog pd){
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(msg);
    }


    /**
     *
     * @param context
     * @param content  如果为null则使用默认内容
     * @param cancelListner
     * @param certainListner
     */
    public static void showDialog(Context context, String content,
                                  View.OnClickListener cancelListner, View.OnClickListener certainListner) {
        if (null == context || null == cancelListner || null == certainListner) {
            return;
        }
        createDialog(context);
        mDialog.show();
        View view = View.inflate(context, R.layout.dialog_promote_finish, null);
        mDialog.setContentView(view);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView certain = (TextView) view.findViewById(R.id.tv_certain);
        // A null content, the literal text "null" or a blank string leaves the layout's own text
        // in tv_content.
        if (null != content && !content.equals("null")
                && !content.trim().equals("")) {
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(content);
        }

        cancel.setOnClickListener(cancelListner);
        certain.setOnClickListener(certainListner);
    }


}
