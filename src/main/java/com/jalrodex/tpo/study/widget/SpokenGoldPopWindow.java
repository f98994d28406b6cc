/*
 * Shows a drop-down pop-up under an anchor view that offers six Gold entries, and reports the
 * tapped entry to a GoldCallBack as an integer. The constructor inflates the layout, makes this
 * object the click listener of all six entries and configures the window. showWindow dims the host
 * window to 70% alpha before showing it, and both dismiss and the dismiss listener restore full
 * opacity. The context must be an Activity, because the dimming code casts it to one.
 */
package com.jalrodex.tpo.study.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.jalrodex.spoken.R;
import com.jalrodex.spoken.utils.SpokenLoger;

/**
 * @Purpose 说法界面点击Gold时的PopWindow
 */
public class SpokenGoldPopWindow implements OnClickListener {
    int width;
    PopupWindow popupWindow = null;
    private OnDismissListener dismissListener;
    private Context context;
    private View view;
    /**
     * May be null; in that case onClick only logs the tap.
     */
    private GoldCallBack callBack;

    public interface GoldCallBack {
        /**
         * @Purpose 监听点击不同的Gold时的回调
         * @param type
         *            返回在每个Gold中点击的tab
         */
        public void goldCallBack(int type);
    }

    /**
     * @param w
     *            PopWindow的宽度
     * @param mcontext
     *            上下文
     * @param v
     *            显示PopWindow的父视图
     */
    public SpokenGoldPopWindow(int w, Context mcontext, View v, GoldCallBack callBack) {
        width = w;
        this.callBack = callBack;
        view = v;
        context = mcontext;
        LinearLayout layout_1 = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.popwindow_s_gold_spoken, null);
        layout_1.findViewById(R.id.gold_activity).setOnClickListener(this);
        layout_1.findViewById(R.id.gold_person).setOnClickListener(this);
        layout_1.findViewById(R.id.gold_object).setOnClickListener(this);
        layout_1.findViewById(R.id.gold_place).setOnClickListener(this);
        layout_1.findViewById(R.id.gold_events).setOnClickListener(this);
        layout_1.findViewById(R.id.gold_other).setOnClickListener(this);
        popupWindow = new PopupWindow(layout_1);
        popupWindow.setWidth(width);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with outside-touchable and focusable, a
        // touch outside the pop-up can close it; the dismiss listener then undoes the dimming.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Handles dismissals that do not go through dismiss(), such as an outside touch, so the
        // host window does not stay at 0.7 alpha.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setFocusable(true);
    }

    /**
     * @Purpose 显示PopWindow
     */
    public void showWindow() {
        if (popupWindow != null) {
            LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // Changing the alpha on the attributes object takes effect only after setAttributes
            // applies it on the next line.
            lp.alpha = 0.7f;
            ((Activity) context).getWindow().setAttributes(lp);
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            SpokenLoger.d("SpokenGoldPopWindow", "Gold Call back is null");
        } else {
            // The codes do not follow the order of the entries: activity 1, person 2, object 3,
            // other 4, place 5, events 6. For example, tapping gold_place sends 5. Any receiver
            // that interprets these numbers depends on this mapping.
            int id = v.getId();
            if (id == R.id.gold_activity) {
                callBack.goldCallBack(1);
            } else if (id == R.id.gold_person) {
                callBack.goldCallBack(2);
            } else if (id == R.id.gold_object) {
                callBack.goldCallBack(3);
            } else if (id == R.id.gold_place) {
                callBack.goldCallBack(5);
            } else if (id == R.id.gold_events) {
                callBack.goldCallBack(6);
            } else if (id == R.id.gold_other) {
                callBack.goldCallBack(4);
            }
        }

    }

}
