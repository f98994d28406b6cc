/*
 * Loads the user's achievement list from the server when initData is called and shows it in a
 * ListView, one row per achievement with an image, a title and a point count. The root view is
 * inflated once in onCreateView and kept, and initView creates the loading dialog and image
 * options that the request and rows use later. The response is parsed into listAchieve, handed to
 * the inner AchievementAdapter and bound to the list; a failure or a short result instead reveals
 * the no-data image when one was passed to getInstance.
 */
package com.jalrodex.tpo.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.AchievementInfo;
import com.jalrodex.tpo.net.parse.PersonalCenterParse;
import com.jalrodex.tpo.requestData.RequestPersonalCenterInfo;

import java.util.ArrayList;

import org.apache.http.Header;

public class PersonalAchievementPager extends AddDataFragment implements
		View.OnClickListener {

	private String TAG = "PersonalAchievementPager";
	private View rootView;
	private ListView listView;
	private ArrayList<AchievementInfo> listAchieve;
	private AchievementAdapter adapter;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private LoadingControl loading;

	private ImageView imgNoData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives the fragment's view, so initView runs only on the first inflation and
		// later calls reuse the same list, loader and options.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_personalcenter_blow,
					null);
			initView(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * imgNoData is set only here. It is null when the page is created with the no-arg
	 * constructor, so initData and both response branches use it only when set.
	 */
	public static PersonalAchievementPager getInstance(ImageView imgView) {
		PersonalAchievementPager pager = new PersonalAchievementPager();
		pager.imgNoData = imgView;
		return pager;
	}

	@Override
	public void initData() {
		// The no-data image is hidden before each request and shown again only if the request
		// fails or returns too few entries.
		if (imgNoData != null) {
			imgNoData.setVisibility(View.GONE);
		}
		getAchievementInfoFromSever();
	}

	private void initView(View view) {
		loading = new LoadingControl(getActivity(),
				getString(R.string.loadmessage));
		listView = (ListView) view.findViewById(R.id.listview_ach);
		listView.setVerticalScrollBarEnabled(false);
		imgLoader = ImageLoader.getInstance();
		// The placeholder icon shows while loading and for empty URIs; images are cached on disk
		// but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_ach_wu)
				.showImageForEmptyUri(R.drawable.icon_ach_wu).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void getAchievementInfoFromSever() {
		RequestPersonalCenterInfo.getInstance(getActivity())
				.getMyAchievementInfo(new AsyncHttpResponseHandler() {
					// loading exists only once initView has run, so onStart checks it before
					// showing the dialog.
					public void onStart() {
						super.onStart();
						if (null != loading) {
							loading.showLoading();
						}
					}

					public void onFinish() {
						super.onFinish();
						loading.dismissLoading();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						Logger.v(TAG, "==getgetAchievementInfo onSuccess == "
								+ content);
						listAchieve = PersonalCenterParse
								.parseAchievementList(content);
						// Only more than one entry fills the list; a null result, an empty list or
						// a single entry all show the no-data image instead.
						if(listAchieve !=null && listAchieve.size()>1){
                            // The adapter is created once and reused, so a repeat request only
                            // swaps its list.
                            if (null == adapter) {
                                adapter = new AchievementAdapter();
                            }
                            adapter.setList(listAchieve);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else if (imgNoData != null) {
                            imgNoData.setVisibility(View.VISIBLE);
                        }
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Logger.v(TAG, "[getMyAchievementInfo()] onFailure: "
								+ arg0);
						if (imgNoData != null) {
							imgNoData.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	class ViewHolder {
		ImageView img_ach;
		TextView tv_ach_name;
		TextView tv_ach_count;
	}

	/**
	 * Rows come from the list passed to setList, which must be set before the ListView asks for
	 * getCount.
	 */
	public class AchievementAdapter extends BaseAdapter {
		private ArrayList<AchievementInfo> list;
		/**
		 * One holder field is shared across rows and reassigned on each getView; it holds the
		 * current row's views only during that call.
		 */
		private ViewHolder holder;

		public void setList(ArrayList<AchievementInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the AchievementInfo.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_achievement, null);
				holder.img_ach = (ImageView) convertView
						.findViewById(R.id.img_ach);
				holder.tv_ach_name = (TextView) convertView
						.findViewById(R.id.tv_ach_name);
				holder.tv_ach_count = (TextView) convertView
						.findViewById(R.id.tv_ach_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = list.get(position).getImgUrl();
			if (url.startsWith("http://")) {
				imgLoader.displayImage(url, holder.img_ach, options);
			} else {
				holder.img_ach.setImageResource(R.drawable.icon_ach_wu);
			}
			String name = list.get(position).getTitle();
			// An empty title, or one ending in "null", is replaced by the default achievement
			// name.
			if (name.isEmpty() || name.endsWith("null")) {
				name = getString(R.string.chuangguan_daren);
			}
			holder.tv_ach_name.setText(name);
			holder.tv_ach_count.setText(list.get(position).getBonusPoint());
			return convertView;
		}
	}
}
