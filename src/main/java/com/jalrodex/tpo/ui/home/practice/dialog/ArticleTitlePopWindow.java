/*
 * Drop-down list of article categories shown under the article screen's title bar. The first row
 * is a fixed "TPO精选20篇" entry, followed by one row per type whose code is "2". tpoOrderList runs
 * parallel to the name list, so a row position picks its type directly. A tap highlights the row,
 * sends a what-0 message carrying leftIndex, title and typeId to ArticleActivity.Instance's
 * handler, and closes the popup.
 */
package com.jalrodex.tpo.ui.home.practice.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoType;
import com.jalrodex.tpo.ui.home.practice.ArticleActivity;

import java.util.ArrayList;

public class ArticleTitlePopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	/** 上方主显示的View对象 */
	private View mainView;
	/** 显示TPO版本的ListView */
	private ListView listView;

	private ArrayList<TpoType> tpoOrderList;
	private MyAdapter adapterRight;
	private ArrayList<String> listOrderName;
	
	private ArrayList<TpoType> tpoDataList;
	
	
	
	public ArticleTitlePopWindow(Activity context, ArrayList<TpoType> list) {
		super(context);
		// The list is kept as given; initClassificationData builds the displayed rows from it, so
		// the adapter sees no later changes to it.
		tpoDataList = list;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.pop_article_title, null);
		listView = (ListView) mainView.findViewById(R.id.pop_article_listview);
		
		initClassificationData();
		adapterRight = new MyAdapter(context, listOrderName);
		listView.setAdapter(adapterRight);
		listView.setOnItemClickListener(this);

		setContentView(mainView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes touch and key input while it is shown.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.BLACK);
		// A black background at alpha 90 out of 255 leaves the screen behind partly visible.
		dw.setAlpha(90);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Name index 0 is the fixed "TPO精选20篇" entry; tpoOrderList index 0 holds the first code "1"
	 * type, or null when there is none. Types with code "2" go into both lists, so onItemClick can
	 * index tpoOrderList by list position.
	 */
	private void initClassificationData(){
		listOrderName = new ArrayList<String>();
		tpoOrderList = new ArrayList<TpoType>();
		//最上方添加TPO精选
		listOrderName.add("TPO精选20篇");
		tpoOrderList.add(null);
		
		// A null list leaves only the fixed name entry and its null slot in tpoOrderList.
		if (tpoDataList != null) {
			for (int j = 0; j < tpoDataList.size(); j++) {
				if (tpoDataList.get(j).getTypeCode().equals("1")) {
					// Only the first type with code "1" fills slot 0; later code-"1" types are
					// ignored. Types with any other code appear in neither list.
					if (tpoOrderList.get(0) == null) {
						tpoOrderList.set(0, tpoDataList.get(j));
					}
				}
				if (tpoDataList.get(j).getTypeCode().equals("2")) {
					tpoOrderList.add(tpoDataList.get(j));
					listOrderName.add(tpoDataList.get(j).getName());
				}
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// setSelectedPosition does not redraw by itself, so notifyDataSetChanged must follow to
		// repaint the highlight.
		adapterRight.setSelectedPosition(pos);
		adapterRight.notifyDataSetChanged();
		Message message = new Message();
		Bundle bundle = new Bundle();
		TpoType type = tpoOrderList.get(pos);
		// Row 0 shows the fixed label, but when a code-"1" type filled slot 0 the message carries
		// that type's own name and id instead.
		String title = type == null ? listOrderName.get(pos) : type.getName();
		String typeId = type == null ? null : type.getId();
		// Row 0 sends leftIndex 0 and every other row sends 1, which lets the receiver tell the
		// fixed entry apart from the category rows.
		int leftIndex = pos == 0 ? 0 : 1;
		bundle.putInt("leftIndex", leftIndex);
		bundle.putString("title", title);
		bundle.putString("typeId", typeId);
		message.what = 0;
		message.setData(bundle);
		// Relies on ArticleActivity.Instance having been set by a running article screen before
		// any row is tapped.
		ArticleActivity.Instance.getHandler().sendMessage(message);
		this.dismiss();
	}

	/**
	 * Shows row names only, with a highlight for the row stored in selectedPosition, which starts
	 * at 0 so the fixed entry is selected first.
	 */
	class MyAdapter extends BaseAdapter {
		/** 加载layout对象 */
		private Context context;
		/** 主数据显示对象链表 */
		private ArrayList<String> list;
		/** 当前选择位置变量 */
		private int selectedPosition = 0;
		/** 主显示组件封装对象 */
		private ViewHolder holder;

		public MyAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows carry their ViewHolder in the view tag, so the lookups run only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_dialog_list_left, null);
				holder = new ViewHolder();
				holder.tv_tpo_name = (TextView) convertView
						.findViewById(R.id.tv_tpo_name);
				holder.item = (RelativeLayout) convertView
						.findViewById(R.id.ll_item_choice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list == null || list.size() <= 0)
				return convertView;
			// The selected row gets a white background at alpha 216 with gray text; every other
			// row gets gray at alpha 242 with white text.
			if (selectedPosition == position) {
				convertView.setBackgroundColor(Color.WHITE);
				// The alpha is applied to the ColorDrawable that setBackgroundColor has just
				// installed on the row.
				convertView.getBackground().setAlpha(216);
				holder.tv_tpo_name.setTextColor(Color.parseColor("#666666"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#737373"));
				convertView.getBackground().setAlpha(242);
				holder.tv_tpo_name.setTextColor(Color.WHITE);
			}
			holder.tv_tpo_name.setText(list.get(position));

			return convertView;
		}

		/** 设置当前点击选中组件位置变量方法 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		/** 显示组件封装类 */
		class ViewHolder {
			RelativeLayout item;
			TextView tv_tpo_name;
		}
	}
}
