/*
 * Binds each reply of a post to a row of item_reply_list and turns a tap on the row into a
 * request-11 launch of WriteReplyReplayActivity carrying that reply and its row. The floor shown
 * is position + 2, so row 0 reads "2楼". The Context must be an Activity, because the click handler
 * casts it to start the screen for a result.
 */
package com.jalrodex.tpo.ui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.tools.TimeTools;

import java.util.ArrayList;

/**
 * The floors of a post: each reply with its poster, time, floor (the post is floor 1, so row 0 is
 * floor 2) and its number of replies. Tapping a floor opens its replies (WriteReplyReplayActivity,
 * request 11) to read and answer them.
 */
public class ReplyPostAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReplyInfo> list;
	private DisplayImageOptions options;

	public ReplyPostAdapter(Context context, ArrayList<ReplyInfo> list) {
		this.context = context;
		this.list = list;
		// Every row shows the default head while loading and when the URL is empty or fails.
		// Loaded heads are kept on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.showImageOnFail(R.drawable.personal_head_default)
				.cacheOnDisk(true).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old views, so every field below is set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_list, parent, false);
		}
		final ReplyInfo reply = list.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
		ImageView poster = (ImageView) convertView.findViewById(R.id.img_poster);
		TextView name = (TextView) convertView.findViewById(R.id.tv_reply_name);
		TextView content = (TextView) convertView.findViewById(R.id.tv_reply_content);
		TextView floor = (TextView) convertView.findViewById(R.id.tv_reply_floor);
		TextView time = (TextView) convertView.findViewById(R.id.tv_reply_time);
		TextView replyNum = (TextView) convertView.findViewById(R.id.reply_num);

		name.setText(reply.getUserName());
		content.setText(reply.getContent());
		// The post itself is floor 1, so row 0 is "2楼" and row 5 is "7楼".
		floor.setText((position + 2) + "楼");
		time.setText(TimeTools.getDescriptionTimeFromTimestamp(reply.getCreatAt()));
		replyNum.setText(String.valueOf(reply.getReplyTotalCount()));
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not the owner
		// badge shows.
		poster.setVisibility(reply.isOwner() ? View.VISIBLE : View.INVISIBLE);
		ImageLoader.getInstance().displayImage(reply.getUserHead(), head, options);

		// The listener is set again on each bind so that a recycled row opens its current reply
		// and position, not the ones it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WriteReplyReplayActivity.class);
				intent.putExtra("reply", reply);
				intent.putExtra("index", position);
				// The receiving screen gets the floor's ReplyInfo, its row index and the flag set
				// to true. Its result comes back to this Activity's onActivityResult under request
				// code 11.
				intent.putExtra("isShow", true);
				((Activity) context).startActivityForResult(intent, 11);
			}
		});
		return convertView;
	}
}
