/*
 * Shows user messages as Android toasts, and every method does nothing when given a null Context.
 * Plain messages use the standard toast. Two methods inflate R.layout.toast and write the text
 * into its R.id.text view: one centres the toast, and one places it near the bottom and keeps it
 * visible by calling show repeatedly from a background thread.
 */
package com.elrivex.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivex.R;

/**
 * Toast Util
 */
public class ToastUtil {

    private static final String TAG = "Toast";

    /**
     * 显示网络超时信息提示
     */
    public static void showTimeOut(Context mContext) {
        if (mContext != null) {
            Toast.makeText(mContext, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示指定消息Toast 提示
     */
    public static void showToast(Context mContext, String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showPg(Context c, String title) {
        if (c != null) {
            Toast.makeText(c, title, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出自定义
     */
    public static void showExitToast(Context c, String content) {
        if (c != null) {
            View layout = View.inflate(c, R.layout.toast, null);
            TextView tv = (TextView) layout.findViewById(R.id.text);
            tv.setText(content);

            // The empty text is never seen, because setView replaces the toast's default view with
            // the inflated layout.
            Toast toast = Toast.makeText(c, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void showRt(Context c, String title) {
        if (c != null) {

            try {
                View layout = View.inflate(c, R.layout.toast, null);
                TextView tv = (TextView) layout.findViewById(R.id.text);
                tv.setText(title);

                final Toast toast = new Toast(c);
                // The upward offset is whatever SmartScale.dipTOPx returns for 180.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, SmartScale.dipTOPx(c, 180.0F));
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
                // 重复显示约5秒后取消
                new Thread(new Runnable() {

                    int tempSecond = 0;

                    public void run() {
                        // Calls show once per second for five rounds, then cancels. An interrupt
                        // during sleep is ignored, so the loop still completes and cancel still
                        // runs.
                        while (tempSecond < 5) {
                            toast.show();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                            tempSecond++;
                        }
                        toast.cancel();
                    }
                }).start();
            } catch (Exception e) {
                // A failure while inflating or showing is logged under TAG instead of reaching the
                // caller.
                Logger.w(TAG, "" + e);
            }
        }
    }
}
