/*
 * Fills a list with group rows. Each row shows an icon, the group name and a member count out of
 * 100; when isMyGroup is true it also shows an unread marker looked up in the GroupRecordDao
 * obtained from CacheManager. getView also writes that unread result onto the GroupInfo it draws.
 */
package com.jalrodex.tpo.chat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.model.GroupInfo;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GroupInfo> groups;
	private String TAG = "GroupAdapter";
	private boolean isMyGroup;
	private int[] resArray = { R.drawable.icon_group01,
			R.drawable.icon_group02, R.drawable.icon_group03,
			R.drawable.icon_group04, R.drawable.icon_group05 };
	private GroupRecordDao recordDao;

	public GroupAdapter(Context context, ArrayList<GroupInfo> groups,
			boolean isMyGroup) {
		this.context = context;
		this.groups = groups;
		this.isMyGroup = isMyGroup;
		CacheManager cacheManager = CacheManager.getInstance(context);
		recordDao = (GroupRecordDao) cacheManager.getCacheDao(CacheManager.TYPE.GRECORD);
	}
	
	/**
	 * Replaces the backing list; the rows change only when the list view redraws, for example
	 * after notifyDataSetChanged.
	 */
	public void setList(ArrayList<GroupInfo> lists) {
		this.groups = lists;
	}

	@Override
	public int getCount() {

		return groups.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groups.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is also used as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
		// Recycled rows are reused, but their child views are looked up again on every call.
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.chat_item_group, null);
		}

		GroupInfo info = groups.get(position);

		ImageView icon = (ImageView) convertview.findViewById(R.id.group_icon);
		TextView name = (TextView) convertview.findViewById(R.id.group_name);
		TextView num = (TextView) convertview.findViewById(R.id.group_num);
		TextView unread = (TextView) convertview.findViewById(R.id.unread);

		if (isMyGroup) {
			// The record store is queried only in my-group mode, and the result is stored on the
			// GroupInfo as well as shown.
			if (recordDao.queryUnReads(null, info.getId(), Constants.TARGET_GROUP)) {
				unread.setVisibility(View.VISIBLE);
				info.setUnread(true);
			} else {
				info.setUnread(false);
				unread.setVisibility(View.INVISIBLE);
			}
		} else {
			unread.setVisibility(View.INVISIBLE);
		}

		// The icon cycles through five images by group id: for example, id 12 gives 12 % 5 = 2,
		// the third image.
		icon.setBackgroundResource(resArray[groups.get(position).getId() % 5]);
		name.setText(info.getName());
		// The member count is shown against a fixed 100, for example "37/100".
		num.setText(info.getUserCount() + "/100");

		return convertview;
	}

}
