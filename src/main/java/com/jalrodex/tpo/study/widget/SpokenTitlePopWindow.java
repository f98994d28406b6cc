/*
 * Shows a drop-down list of forecast items under an anchor view and passes row taps to the
 * supplied OnItemClickListener. Each row shows the item's title followed by the spoken_forecast
 * string. The constructor wires the adapter and listener and configures the window. showWindow
 * dims the host Activity to 70% alpha, while disMiss and the dismiss listener restore full
 * opacity. The adapter reads mList directly, so whatever the caller's list holds when a row is
 * drawn is what appears.
 */
package com.jalrodex.tpo.study.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.spoken.R;
import com.jalrodex.tpo.entiy.ForecastBean;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.ArrayList;

/**
 * @Purpose Forecast的栏目PopWindow
 */
public class SpokenTitlePopWindow {
    int width;
    ArrayList<ForecastBean> mList = new ArrayList<ForecastBean>();
    private Context mContext;
    private View view;
    private PopupWindow popupWindow;
    private LinearLayout layout_2;
    private ListView listView;
    private OnItemClickListener itemClickListener;
    private ListView mListView;// 下拉列表视图

    /**
     * @param vw
     *            PopWindow的父视图
     * @param w
     *            PopWindow的宽度
     * @param context
     *            上下文
     * @param itemlist
     *            listView的条目列表
     * @param itemclick
     *            条目的点击事件
     */
    @SuppressWarnings("deprecation")
    public SpokenTitlePopWindow(View vw, int w, Context context, ArrayList<ForecastBean> itemlist,
            OnItemClickListener itemclick) {
        this.mContext = context;
        // Stores the caller's list reference, replacing the empty default list; getCount and
        // getView read this same list, and a null list would make getCount throw.
        this.mList = itemlist;
        this.itemClickListener = itemclick;
        view = vw;
        layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.popwindow_s_forecast, null);
        listView = (ListView) layout_2.findViewById(R.id.listView);
        MyspinnerAdapter myAdapter = new MyspinnerAdapter();
        listView.setAdapter(myAdapter);
        // The listener receives the row position, which getItemId also returns as the id, so
        // either value can be used to index mList.
        listView.setOnItemClickListener(itemclick);
        // The window is first built around the anchor view; setContentView at the end of the
        // constructor swaps in the inflated layout as the real content.
        popupWindow = new PopupWindow(vw);
        popupWindow.setWidth(w);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
        // Outside-touchable plus focusable, with the background set above, lets an outside touch
        // dismiss the pop-up, which triggers the alpha reset in the listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout_2);
    }

    /**
     * @Purpose 显示PopWindow
     */
    public void showWindow() {
        if (popupWindow != null) {
            LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            // Dimming to 0.7 is undone only by disMiss or the dismiss listener, so every path that
            // closes the pop-up must pass through one of them.
            lp.alpha = 0.7f;
            ((Activity) mContext).getWindow().setAttributes(lp);
            popupWindow.showAsDropDown(view, 0, 0);
        } else {
            SpokenLoger.e("ForecastTitlePopWindow", "ForecastTitlePopwindow is null");
        }
    }

    /**
     * @Purpose 关闭PopWindow
     */
    public void disMiss() {
        if (popupWindow != null) {
            LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
            popupWindow.dismiss();
        }
    }

    public class MyspinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when the list offers no recycled view; a recycled row carries
            // its ViewHolder in its tag, which saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_s_forecast_items,
                        null);
                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.spoken_spinner_dropdown_layout);
                holder.textView = (TextView) convertView.findViewById(R.id.spoken_spinner_dropdown_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For example, a title "Day 1" gives "Day 1" followed by the spoken_forecast resource
            // text; a null title would be appended as the text "null".
            holder.textView.setText(new StringBuilder().append(mList.get(position).getTitle()).append(mContext.getResources().getString(R.string.spoken_forecast)).toString());
            return convertView;
        }

        public class ViewHolder {
            RelativeLayout layout;
            TextView textView;
        }
    }

}
