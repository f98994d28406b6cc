package com.jalrodex.tpo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.spoken.R;
import com.jalrodex.tpo.entiy.QuestionBean;

import java.util.ArrayList;

/**
 * The question column of the TPO speaking picker: the questions of the chosen task, labelled as
 * the question pages label them ("TPO" + number, counted down from the list's length).
 */
public class TpoAdapter extends BaseAdapter {
	private ArrayList<QuestionBean> mList;
	private Context mContext;

	public TpoAdapter(ArrayList<QuestionBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void setData(ArrayList<QuestionBean> list) {
		mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_s_forecast_items, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.spoken_spinner_dropdown_txt);
		textView.setText("TPO" + (getCount() - position));
		return convertView;
	}
}
