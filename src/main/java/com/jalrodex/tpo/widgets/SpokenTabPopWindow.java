/*
 * Shows a drop-down popup under an anchor view, listing the titles of a list of SpokenJJInfo
 * items, with one item highlighted in blue and the rest in white. Tapping a different item moves
 * the highlight and redraws the list. Tapping the highlighted item, or the blank area of the
 * popup, closes it.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.SpokenJJInfo;

import java.util.ArrayList;

public class SpokenTabPopWindow implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Kept as passed in; it must not be null, since getCount reads its size.
	 */
	private ArrayList<SpokenJJInfo>infos;
	private Context context;
	private View anchor; 
	private PopupWindow tabPopWindow;
	/**
	 * Index of the highlighted row; it starts at the first item when the popup is built.
	 */
	private int selectIndex;
	private MyAdapter myAdapter;
	
	public SpokenTabPopWindow(Context context, View anchor, ArrayList<SpokenJJInfo>datas){
		this.context=context;
		this.anchor=anchor;
		this.infos=datas;
		initView();
	}
	
	 private void initView(){
		 selectIndex=0;
		 View view=LayoutInflater.from(context).inflate(R.layout.pop_spoken_tab, null);
		 ListView list=(ListView) view.findViewById(R.id.spoken_list);
		 View blank=view.findViewById(R.id.blank_space);
		 myAdapter=new MyAdapter();
		 list.setAdapter(myAdapter);
		 blank.setOnClickListener(this);
		 list.setOnItemClickListener(this);
		 // The popup spans the full width and is as tall as its content.
		 tabPopWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	 }
	 
	 /**展示*/
	 public void showPopWindow(){
		 if(tabPopWindow!=null){
			 tabPopWindow.showAsDropDown(anchor, 0, 0);
		 }
	 }
	 /**消失*/
	 public void dismissPopWindow(){
		 if(tabPopWindow!=null && tabPopWindow.isShowing()){
			 tabPopWindow.dismiss();
		 }
	 }

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
			case R.id.blank_space:
				tabPopWindow.dismiss();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A second tap on the highlighted row closes the popup; a tap on any other row only moves
		// the highlight.
		if(position==selectIndex){
			this.dismissPopWindow();
		}else{
			selectIndex=position;
			myAdapter.notifyDataSetChanged();
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every row, so a background never carries over from a
			// recycled view.
			View view=LayoutInflater.from(context).inflate(R.layout.item_spoken_tab, null);
			TextView time=(TextView) view.findViewById(R.id.time_range);
			SpokenJJInfo info=infos.get(position);
			time.setText(info.getTitle());
			if(position==selectIndex){
				view.setBackgroundResource(R.drawable.bg_item_course_blue);
			}else{
				view.setBackgroundResource(R.drawable.bg_item_course_white);
			}
			return view;
		}
		
	}

}
