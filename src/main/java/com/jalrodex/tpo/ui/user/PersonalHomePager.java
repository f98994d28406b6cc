/*
 * Shows a fixed ten-row study timeline with hard-coded texts and dates. No data is loaded:
 * initData is empty and the adapter's count is constant. Each row's connector lines above and
 * below are shown or hidden by its position, so the first and last rows end the timeline. initView
 * also appends a second, adapter-less ListView to the root layout.
 */
package com.jalrodex.tpo.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;

public class PersonalHomePager extends AddDataFragment implements View.OnClickListener{
	
	private final String TAG = "PersonalStudyPager";
	private View rootView;

	private ListView listView;
	private HomeAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same cached-view pattern as the friend page: inflate once, then detach from any old
		// parent before returning.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_personalcenter_blow, null);
			initView(rootView);
		}
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.listview_ach);
		// The adapter can be attached immediately because its rows need no loaded data.
		adapter = new HomeAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		
		// This extra list has no adapter and is added as a child of rootView. rootView must
		// therefore be a ViewGroup, or the cast throws ClassCastException.
		ListView listView1 = new ListView(getActivity());
		listView1.setDividerHeight(0);
		listView1.setVerticalScrollBarEnabled(false);
        ((ViewGroup)rootView).addView(listView1);
	}

	@Override
	public void initData() {
	}
	
	public class HomeAdapter extends BaseAdapter implements View.OnClickListener{

		private ViewHolder holder;
		
		@Override
		public int getCount() {
			// The count is fixed at 10, matching the positions 0–9 filled below. Changing it
			// requires matching data branches.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_personalcenter_home, null);
				
				holder.tv_study_date = (TextView)convertView.findViewById(R.id.tv_study_date);
				holder.tv_study_year = (TextView)convertView.findViewById(R.id.tv_study_year);
				holder.tv_study_timelength = (TextView) convertView.findViewById(R.id.tv_study_timelength);
				holder.tv_timelength = (TextView) convertView.findViewById(R.id.tv_timelength);
				
				holder.view_line_up = convertView.findViewById(R.id.view_line_up);
				holder.view_line_down = convertView.findViewById(R.id.view_line_down);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Hides both connector lines when the timeline has a single row.
			if(getCount() == 1){
				holder.view_line_up.setVisibility(View.INVISIBLE);
				holder.view_line_down.setVisibility(View.INVISIBLE);
			}
			// Recycled rows keep earlier visibility settings, so each branch sets the lines and
			// year label it relies on. The first row has no line above and shows the year. The
			// last row has no line below.
			if(position == 0){
				holder.view_line_up.setVisibility(View.INVISIBLE);
				holder.view_line_down.setVisibility(View.VISIBLE);
				
				holder.tv_study_year.setVisibility(View.VISIBLE);
			}else if(position == getCount() - 1){
				holder.view_line_down.setVisibility(View.INVISIBLE);
				holder.tv_study_year.setVisibility(View.INVISIBLE);
			}else {
				holder.view_line_up.setVisibility(View.VISIBLE);
				holder.view_line_down.setVisibility(View.VISIBLE);
				
				holder.tv_study_year.setVisibility(View.INVISIBLE);
			}
			
			// 数据
			if(position == 0) {
				holder.tv_study_timelength.setText("连续登录第73天");
				holder.tv_study_date.setText("31/07");
			} else if(position == 1) {
				holder.tv_study_timelength.setText("录音14分钟");
				holder.tv_study_date.setText("31/07");
			} else if(position == 2) {
				holder.tv_study_timelength.setText("听音159分钟");
				holder.tv_study_date.setText("31/07");
			} else if(position == 3) {
				holder.tv_study_timelength.setText("连续登录第63天");
				holder.tv_study_date.setText("21/07");
			} else if(position == 4) {
				holder.tv_study_timelength.setText("录音11分钟");
				holder.tv_study_date.setText("21/07");
			}else if(position == 5) {
				holder.tv_study_timelength.setText("听音119分钟");
				holder.tv_study_date.setText("21/07");
			}else if(position == 6) {
				holder.tv_study_timelength.setText("连续登录第60天");
				holder.tv_study_date.setText("21/07");
			}else if(position == 7) {
				holder.tv_study_timelength.setText("录音3分钟");
				holder.tv_study_date.setText("19/07");
			}else if(position == 8) {
				holder.tv_study_timelength.setText("连续登录第58天");
				holder.tv_study_date.setText("19/07");
			}else if(position == 9) {
				holder.tv_study_timelength.setText("听音19分钟");
				holder.tv_study_date.setText("13/04");
			}
			return convertView;
		}

		@Override
		public void onClick(View view) {
			view.getId();
		}
	}

	class ViewHolder{
		View view_line_up, view_line_down;
		TextView  tv_study_date, tv_study_timelength, tv_study_year, tv_timelength;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
