/*
 * Binds a list of words to rows showing spelling, pronunciation and explanation. The explanation's
 * visibility follows the static WordListActivity.showChinese flag, read on each bind, and data
 * comes from the constructor or setData.
 */
package com.jalrodex.tpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.ui.home.readenglish.WordListActivity;

import java.util.ArrayList;

/**
 * 原文听写的listView适配器
 */
public class WordListViewAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	private ArrayList<TpoWord> list;

	/**
	 * Reassigned on every getView call, so it only ever refers to the last bound row's holder.
	 */
	private ViewHolder holder;

	public WordListViewAdapter(Context context, ArrayList<TpoWord> list) {
		this.context = context;
		this.list = list;
	}

	public WordListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the reference only; rows change once the caller triggers a redraw.
	 */
	public void setData(ArrayList<TpoWord> array) {
		this.list = array;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so no TpoWord can be reached through getItem.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wordlist, null);
			holder = new ViewHolder();

			holder.tv_english = (TextView) convertView.findViewById(R.id.tv_english);
			holder.tv_pronunciation = (TextView) convertView
					.findViewById(R.id.tv_pronunciation);
			holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_chinese);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// 对控件赋值
		if (list != null) {

			// 显示英文
			holder.tv_english.setText(list.get(position).getSpelling());
			// 显示音标
			holder.tv_pronunciation.setText(list.get(position).getPs_origin());
			// 显示中文
			holder.tv_chinese.setText(list.get(position).getExplanation());
		}

		// 中文的显示与隐藏
		if (WordListActivity.showChinese) {
			// Visibility is set on every bind, so a recycled row takes the current flag value
			// rather than keeping the old one.
			holder.tv_chinese.setVisibility(View.VISIBLE);
		} else {
			holder.tv_chinese.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {

		TextView tv_english, tv_pronunciation, tv_chinese;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
