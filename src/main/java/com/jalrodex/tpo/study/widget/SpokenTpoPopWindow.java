/*
 * Shows a drop-down pop-up holding two lists, one of tasks and one of TPOs, each backed by an
 * adapter the caller supplies. The constructor inflates the layout, attaches both adapters and
 * configures the window. show dims the host Activity to 70% alpha, anchors the pop-up to the given
 * view, passes the current task position to the task adapter and only then attaches both click
 * listeners. dismiss and the dismiss listener restore full opacity, and showFirstItem scrolls the
 * TPO list back to its top.
 */
package com.jalrodex.tpo.study.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.jalrodex.spoken.R;
import com.jalrodex.tpo.adapter.TaskAdapter;
import com.jalrodex.tpo.adapter.TpoAdapter;

/**
 * Task1 的选择Task的PopWindow
 */
public class SpokenTpoPopWindow {
    int width;
    PopupWindow popupWindow = null;
    private OnDismissListener dismissListener;
    private Context mContext;
    private TaskAdapter mTaskAdapter;
    private ListView mTaskListView;
    private TpoAdapter mTopAdapter;
    private ListView mTopListView;
    private OnItemClickListener mTaskItemClickListener;
    private OnItemClickListener mTopItemClickListener;

    public SpokenTpoPopWindow(int w, Context context, View v,
            OnItemClickListener taskItemClickListener, OnItemClickListener topItemClickListener,
            TaskAdapter taskAdapter, TpoAdapter topAdapter) {
        mContext = context;
        width = w;
        mTaskItemClickListener = taskItemClickListener;
        mTopItemClickListener = topItemClickListener;
        mTaskAdapter = taskAdapter;
        mTopAdapter = topAdapter;
        LinearLayout layout_1 = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.popwindow_s_tpo, null);
        mTaskListView = (ListView) layout_1.findViewById(R.id.spoken_task_list);
        mTopListView = (ListView) layout_1.findViewById(R.id.spoken_top_list);
        mTaskListView.setAdapter(mTaskAdapter);
        mTopListView.setAdapter(mTopAdapter);
        popupWindow = new PopupWindow(layout_1);
        popupWindow.setWidth(w);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Restores full opacity when the pop-up closes by any route other than dismiss(), such as
        // a touch outside it.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setFocusable(true);
    }

    /**
     * @Purpose 展示PopWindow
     * @param v
     *            PopWindow的父容器
     * @param position
     *            标记Task1的项
     */
    public void show(View v, int position) {
        if (popupWindow != null) {
            LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 0.7f;
            ((Activity) mContext).getWindow().setAttributes(lp);
            popupWindow.showAsDropDown(v, 0, 0);
            // Runs on every show, so the task list is told the caller's current position each time
            // the pop-up opens, not only once.
            mTaskAdapter.notifiyPosition(position);
            // Listeners are attached in show rather than in the constructor, so list taps reach
            // them only after show has been called at least once.
            mTaskListView.setOnItemClickListener(mTaskItemClickListener);
            mTopListView.setOnItemClickListener(mTopItemClickListener);
        }
    }

    /**
     * @Purpose 关闭PopWindow
     */
    public void dismiss() {
        if (popupWindow != null) {
            LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
            popupWindow.dismiss();
        }
    }

    /**
     * 将Tpo列表滚动到第一项
     */
    public void showFirstItem() {
        if (mTopListView != null) {
            // Moves the TPO list to its first row; the null check skips the call if the list view
            // was not found in the layout.
            mTopListView.setSelection(0);
        }
    }

}
