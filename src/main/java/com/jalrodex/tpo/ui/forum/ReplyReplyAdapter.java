package com.jalrodex.tpo.ui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.tools.TimeTools;

import java.util.ArrayList;

/**
 * The replies to one floor (reply.getReplys()): each with its poster, text and time.
 */
public class ReplyReplyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReplyInfo> list;

	/**
	 * The floor's screen passes the floor's row (index) and a flag; the list itself shows only the
	 * replies, so it keeps neither.
	 */
	public ReplyReplyAdapter(Context context, ReplyInfo reply, int index, boolean flag) {
		this.context = context;
		this.list = reply.getReplys() == null ? new ArrayList<ReplyInfo>() : reply.getReplys();
	}

	public ArrayList<ReplyInfo> getList() {
		return list;
	}

	public void setList(ArrayList<ReplyInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_replyreplylist, parent, false);
		}
		ReplyInfo reply = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_reply_name)).setText(reply.getUserName());
		((TextView) convertView.findViewById(R.id.tv_reply_content)).setText(reply.getContent());
		((TextView) convertView.findViewById(R.id.tv_reply_time))
				.setText(TimeTools.getDescriptionTimeFromTimestamp(reply.getCreatAt()));
		return convertView;
	}
}
