package com.jalrodex.tpo.ui.home;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.entiy.PostInfo;

/**
 * Rows of the exam home page: a title (String), a group (GroupInfo, with its unread count from
 * unreadNums by group id) or a post (PostInfo), keyed by position in data.
 */
public class ExamHomeAdapter extends BaseAdapter {
	private Context context;
	private SparseArray<Object> data;
	private SparseIntArray unreadNums;

	public ExamHomeAdapter(Context context, SparseArray<Object> data, SparseIntArray unreadNums) {
		this.context = context;
		this.data = data;
		this.unreadNums = unreadNums;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * 0 is a title, 1 a group and 2 a post.
	 */
	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof GroupInfo) {
			return 1;
		} else if (item instanceof PostInfo) {
			return 2;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof GroupInfo) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_group, parent, false);
			}
			GroupInfo group = (GroupInfo) item;
			TextView name = (TextView) convertView.findViewById(R.id.group_name);
			TextView num = (TextView) convertView.findViewById(R.id.group_num);
			TextView unread = (TextView) convertView.findViewById(R.id.exam_unread);
			name.setText(group.getName());
			num.setText(group.getUserCount() + "/100");
			int count = unreadNums.get(group.getId());
			// as in the chat's group list, the group keeps the unread state last shown
			group.setUnread(count > 0);
			unread.setText(String.valueOf(count));
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_title, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(item instanceof PostInfo ? ((PostInfo) item).getPostTitle() : String.valueOf(item));
		}
		return convertView;
	}
}
