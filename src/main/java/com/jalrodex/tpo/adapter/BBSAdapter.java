/*
 * Feeds a forum post list into a list view with two row layouts: pinned posts show only their
 * title, while ordinary posts show poster, avatar, time, title, content and reply count. The
 * adapter keeps its own copy of the posts, and getItemViewType picks the layout from isTop.
 * getView then inflates or reuses a row of that type, caches its child views in a holder stored as
 * the view tag, and fills them from the post. Avatars load through the shared ImageLoader with
 * options built once in the constructor.
 */
package com.jalrodex.tpo.adapter;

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
 * 论坛列表adapter
 *
 */
public class BBSAdapter extends BaseAdapter {
	/**
	 * Options shared by every avatar request: the default head image shows while loading and for
	 * an empty URI, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options;
	private Context context;
	private ArrayList<PostInfo> mPosts;
	/**
	 * Values returned by getItemViewType; they must lie in 0..getViewTypeCount()-1, hence 0 and 1.
	 */
	private final int TYPE_TOP = 0;
	private final int TYPE_NOR = 1;

	public BBSAdapter(Context context, List<PostInfo> datas) {
		this.context = context;
		// Copies the given list, so later changes to the caller's list do not reach the adapter
		// until setAdapterList is called.
		mPosts = new ArrayList<PostInfo>();
		mPosts.addAll(datas);
		initImage();
	}

	private void initImage() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.build();
	}

	/**
	 * Returns the adapter's own list, so edits made through it change what the adapter shows.
	 */
	public ArrayList<PostInfo> getList() {
		return mPosts;
	}

	/**
	 * Replaces the contents in place; the list view is not told here, so a redraw only follows
	 * once notifyDataSetChanged is called.
	 */
	public void setAdapterList(List<PostInfo> datas) {
		mPosts.clear();
		mPosts.addAll(datas);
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
		// The position doubles as the id, so ids shift whenever the list is reset.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two recycling pools, one per layout, so a recycled convertView carries the holder type
		// that matches the row's type and the casts below hold.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		PostInfo info = mPosts.get(position);
		if (info.isTop()) {
			return TYPE_TOP;
		} else {
			return TYPE_NOR;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder for the current type is assigned; the other stays null and the second
		// switch does not touch it.
		ViewHolder mHolder = null;
		TopViewHolder mTopHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TOP: {
			if (convertView == null) {
				mTopHolder = new TopViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_top_post, null);
				mTopHolder.title = (TextView) convertView
						.findViewById(R.id.title_content);
				convertView.setTag(mTopHolder);
			} else {
				mTopHolder = (TopViewHolder) convertView.getTag();
			}
			break;
		}
		case TYPE_NOR: {
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_post, null);
				mHolder.head = (ImageView) convertView
						.findViewById(R.id.post_head);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.time = (TextView) convertView
						.findViewById(R.id.post_time);
				mHolder.title = (TextView) convertView
						.findViewById(R.id.post_title);
				mHolder.content = (TextView) convertView
						.findViewById(R.id.post_content);
				mHolder.nums = (TextView) convertView
						.findViewById(R.id.reply_num);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			break;
		}
		}

		// Fills the holder on both fresh and recycled rows, so a reused row never keeps the
		// previous post's text.
		PostInfo info = mPosts.get(position);
		switch (type) {
		case TYPE_TOP:
			mTopHolder.title.setText(info.getPostTitle());
			break;
		case TYPE_NOR:
			mHolder.name.setText(info.getPosterName());
			mHolder.title.setText(info.getPostTitle());
			mHolder.content.setText(info.getPostContent());
			mHolder.time.setText(TimeTools.getDescriptionTimeFromTimestamp(info
					.getCreatAt()));
			// Appending an empty string turns the count into text; an int passed straight to
			// setText would be read as a resource id.
			mHolder.nums.setText(info.getPostCount() + "");
			mHolder.head.setTag(info.getUserHead());
			// Blank URLs and the literal text "null" fall back to the bundled default avatar; the
			// check runs after trimming, so " null " matches too.
			String headUrl = info.getUserHead().trim();
			if (TextUtils.isEmpty(headUrl) || headUrl.equalsIgnoreCase("null")) {
				headUrl = "assets://head_default.png";
			}
			ImageLoader.getInstance().displayImage(headUrl, mHolder.head,
					options);
			break;
		}
		return convertView;
	}

	/**
	 * Caches the child views of an ordinary post row, so getView skips repeated findViewById calls
	 * on recycled rows.
	 */
	static class ViewHolder {
		private ImageView head;// 头像
		private TextView name;// 用户名
		private TextView time;// 发布时间
		private TextView title;// 主题标题
		private TextView content;// 主题内容描述
		private TextView nums;// 回复数
	}
	
	static class TopViewHolder {
		private TextView title;
	}
}
