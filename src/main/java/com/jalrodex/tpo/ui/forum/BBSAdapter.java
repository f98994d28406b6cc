/*
 * Adapts a list of posts for the forum list view, with two row layouts: a title-only row for posts
 * whose isTop() is true and a full row with poster, time, content, reply count and avatar for the
 * rest. The adapter keeps its own copy of the posts; getList exposes that copy so callers can
 * append to it and then call notifyDataSetChanged.
 */
package com.jalrodex.tpo.ui.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.tools.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * BBSActivity list adapter
 */
public class BBSAdapter extends BaseAdapter {

	private ArrayList<PostInfo> mPosts;
	private Context context;
	DisplayImageOptions options;

	public BBSAdapter(Context context, List<PostInfo> datas) {
		this.context = context;
		mPosts = new ArrayList<PostInfo>();
		// Copies the given posts, so later changes to the caller's list do not reach the adapter.
		mPosts.addAll(datas);
		initImage();
	}

	/** 初始化头像 options */
	private void initImage() {
		// The default avatar is shown while an image loads and when the URI is empty; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	/**
	 * Returns the live internal list, not a copy; BBSActivity appends load-more results to it
	 * directly.
	 */
	public ArrayList<PostInfo> getList() {
		return mPosts;
	}

	public void setAdapterList(List<PostInfo> datas) {
		mPosts.clear();
		mPosts.addAll(datas);
		// Stores in pos the index of the first post whose isTop() is true, leaving pos unchanged
		// when there is none.
		for (int i=0; i<mPosts.size();i++) {
			if (mPosts.get(i).isTop()) {
				pos = i;
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return mPosts.size();
	}

	@Override
	public Object getItem(int position) {
		return mPosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final int TYPE_TOP = 0;
	private final int TYPE_NOR = 1;
	private int pos = -1;
	@Override
	public int getViewTypeCount() {
		// Two types let ListView hand getView only a convertView inflated for the same row type,
		// so the tag cast below matches the holder kind.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		if (mPosts.get(position).isTop()) {
			return TYPE_TOP;
		} else {
			return TYPE_NOR;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		TopViewHolder mTopHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_NOR:
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_post, null);
				mHolder.head = (ImageView) convertView.findViewById(R.id.post_head);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.time = (TextView) convertView.findViewById(R.id.post_time);
				mHolder.title = (TextView) convertView.findViewById(R.id.post_title);
				mHolder.content = (TextView) convertView.findViewById(R.id.post_content);
				mHolder.nums = (TextView) convertView.findViewById(R.id.reply_num);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			break;
		case TYPE_TOP:
			if (convertView == null) {
				mTopHolder = new TopViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_top_post, null);
				mTopHolder.title = (TextView) convertView.findViewById(R.id.title_content);
				convertView.setTag(mTopHolder);
			} else {
				mTopHolder = (TopViewHolder) convertView.getTag();
			}
			break;
		default:
			break;
		}
		
		// Only the holder matching type was set by the first switch, so each branch below uses
		// that one.
		PostInfo info = mPosts.get(position);
		switch (type) {
		case TYPE_NOR:
			mHolder.name.setText(info.getPosterName());
			mHolder.title.setText(info.getPostTitle());
			mHolder.content.setText(info.getPostContent());
			mHolder.time.setText(TimeTools.getDescriptionTimeFromTimestamp(info.getCreatAt()));
			mHolder.nums.setText(info.getPostCount() + "");// set the number of reply
			mHolder.head.setTag(info.getUserHead());
			// Blank avatar values, and the literal text null in any letter case, fall back to the
			// bundled default image asset.
			String headUrl = info.getUserHead().trim();
			if (TextUtils.isEmpty(headUrl) || headUrl.equalsIgnoreCase("null")) {
				headUrl = "assets://personal_head_default.png";
			}
			ImageLoader.getInstance().displayImage(headUrl, mHolder.head, options);
			break;
		case TYPE_TOP:
			mTopHolder.title.setText(info.getPostTitle());
			break;
		default:
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView head;
		private TextView name;
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView nums;
	}
	static class TopViewHolder {
		private TextView title;
	}
}
