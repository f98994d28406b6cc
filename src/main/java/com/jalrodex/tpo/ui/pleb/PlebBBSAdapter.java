/*
 * Feeds forum posts to a ListView with two row layouts. A pinned row has a picture, stroked title
 * and read count; a normal row has a title, HTML-rendered content, an avatar and a read count.
 * setAdapterList copies the given posts, stores the display mode and records the index of the
 * first pinned post. getItemViewType uses that mode and index to pick the layout. getView inflates
 * or reuses the matching holder and loads avatars through ImageLoader, with a placeholder for
 * empty URLs.
 */
package com.jalrodex.tpo.ui.pleb;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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
import com.jalrodex.tpo.widgets.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class PlebBBSAdapter extends BaseAdapter{
	private String Tag = "PlebBBSAdapter";
	private Context context;
	private final int TYPE_TOP = 0;
	private final int TYPE_NOR = 1;
	
	/**
	 * Index of the first post whose isTop is true, or -1 when none has been found.
	 */
	private int pos = -1;
	private int type = 1;	//1：无置顶，其他：有置顶
	private ArrayList<PostInfo> mPosts;
	
	DisplayImageOptions options;
	/**
	 * Leaves mPosts and the image options unset, so setAdapterList must run before the adapter is
	 * attached, or getCount meets a null list.
	 */
	public PlebBBSAdapter(Context context){
		this.context = context;
	}
	
	public PlebBBSAdapter(Context context,List<PostInfo> datas){
		this.context = context;
		// The posts are copied into a list the adapter owns, so later changes to the caller's list
		// don't reach it.
		mPosts = new ArrayList<PostInfo>();
		mPosts.addAll(datas);
		for(int i=0;i<mPosts.size();i++){
			if(mPosts.get(i).isTop()){
				pos = i;
				break;
			}
		}
		initImage();
	}
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<PostInfo> getList(){
		return mPosts;
	}
	
	/**
	 * Clears and refills the existing list rather than replacing it, so a reference returned
	 * earlier by getList keeps seeing the current posts.
	 */
	public void setAdapterList(List<PostInfo> datas,int type){
		if(mPosts==null) mPosts = new ArrayList<PostInfo>();
		mPosts.clear();
		mPosts.addAll(datas);
		setType(type);
		for(int i=0;i<mPosts.size();i++){
			if(mPosts.get(i).isTop()){
				pos = i;
				break;
			}
		}
	}
	
	private void initImage(){
		// Both the loading and empty-URI cases show the same no-picture drawable, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pleb_nopicture)
				.showImageForEmptyUri(R.drawable.pleb_nopicture)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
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
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so ListView keeps a separate recycle
		// pool per layout and never hands a normal row to a pinned one.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// With mode 1 every row is normal. Otherwise, when no pinned post was found the first row
		// still uses the pinned layout. For example, with pos -1, position 0 is TYPE_TOP and
		// position 1 is TYPE_NOR unless that post is pinned.
		if(type==1){
			return TYPE_NOR;
		}else{
			if(pos == -1 && position==0){
				return TYPE_TOP;
			}else{
				PostInfo info = mPosts.get(position);
				if(info.isTop()){
					return TYPE_TOP;
				}
				return TYPE_NOR;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		TopViewHolder mTopHolder = null;
		// This local type shadows the field: it is the row layout, not the display mode.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TOP:
			// A null convertView means no recycled row of this type exists, so the layout is
			// inflated and its holder stored as the view tag for later reuse.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.pleb_item_news_top, null);
				mTopHolder = new TopViewHolder();
				mTopHolder.imgHead = (ImageView) convertView.findViewById(R.id.pleb_fragment_picture);
				mTopHolder.tvTheme = (StrokeTextView) convertView.findViewById(R.id.pleb_fragment_news);
				mTopHolder.tvEyes = (TextView) convertView.findViewById(R.id.pleb_fragment_eyes);
				
				convertView.setTag(mTopHolder);
			}else{
				mTopHolder = (TopViewHolder) convertView.getTag();
			}
			break;
		case TYPE_NOR:
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.pleb_item_news, null);
				mHolder = new ViewHolder();
				mHolder.head = (ImageView) convertView.findViewById(R.id.pleb_item_news_pic);
				mHolder.title = (TextView) convertView.findViewById(R.id.pleb_item_news_tvTitle);
				mHolder.content = (TextView) convertView.findViewById(R.id.pleb_item_news_tvContent);
				mHolder.nums = (TextView) convertView.findViewById(R.id.pleb_item_news_tvEyes);
				
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			break;
		}
		
		PostInfo info = mPosts.get(position);		
		switch (type) {
		case TYPE_TOP:
			mTopHolder.imgHead.setTag(info.getUserHead());
			mTopHolder.tvTheme.setText(info.getPostTitle());
			String headUrl = info.getUserHead().trim();
			// An empty avatar URL or the literal text null falls back to the bundled asset image
			// instead of a request.
			if(TextUtils.isEmpty(headUrl)||headUrl.equalsIgnoreCase("null")){
				headUrl = "assets://pleb_no_picture.png";
			}
			ImageLoader.getInstance().displayImage(headUrl, mTopHolder.imgHead, options);
			mTopHolder.tvEyes.setText(" "+info.getReadCount());
			break;
		case TYPE_NOR:
			mHolder.title.setText(info.getPostTitle());
			// Post content is HTML, so it is parsed into styled text rather than shown raw.
			Spanned sp = Html.fromHtml(info.getPostContent());
			mHolder.content.setText(sp);
			mHolder.head.setTag(info.getUserHead());
			String hUrl = info.getUserHead().trim();
			if(TextUtils.isEmpty(hUrl)||hUrl.equalsIgnoreCase("null")){
				hUrl = "assets://pleb_no_picture.png";
			}
			ImageLoader.getInstance().displayImage(hUrl, mHolder.head, options);
			mHolder.nums.setText(" "+info.getReadCount());
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView title;
		private TextView content;
		private ImageView head;
		private TextView nums;
	}
	
	class TopViewHolder{
		private ImageView imgHead;
		private StrokeTextView tvTheme;
		private TextView tvEyes;
	}
}
