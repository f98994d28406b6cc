/*
 * A row adapter for a task list. Each row reuses one inflated layout and shows "TASK" plus the
 * task number. Rows are coloured by whether their position matches the selected one, which
 * notifiyPosition sets before redrawing.
 */
package com.jalrodex.tpo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.spoken.R;
import com.jalrodex.tpo.entiy.TpoBean;

import java.util.ArrayList;

/**
 * The task column of the TPO speaking picker: one row "TASK n" per task, the chosen one marked.
 */
public class TaskAdapter extends BaseAdapter {
	private ArrayList<TpoBean> mList;
	private Context mContext;
	/**
	 * Starts at 0, so the first row shows as chosen before any call.
	 */
	private int selectPosition = 0;

	public TaskAdapter(ArrayList<TpoBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	/** Marks the task at position as the chosen one. */
	public void notifiyPosition(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		if (convertView == null) {
			// Inflated without a parent, so the layout's root size settings are not applied from
			// one.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_s_forecast_items, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.spoken_spinner_dropdown_txt);
		// No space is added, so task number 3 shows as TASK3.
		textView.setText("TASK" + mList.get(position).getTaskNum());
		boolean selected = position == selectPosition;
		// Both branches set the text colour and background, so a recycled row never keeps the
		// highlight of its previous position.
		textView.setTextColor(selected ? Color.rgb(0xF5, 0x9A, 0x23) : Color.rgb(0x33, 0x33, 0x33));
		convertView.setBackgroundColor(selected ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.WHITE);
		return convertView;
	}
}
