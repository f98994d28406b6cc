/*
 * Fetches the user's friend data from the server and lists it in a fragment whose root view is
 * inflated once and reused. initData hides the shared no-data image on PPersonFragment and starts
 * the request. The response handler shows a loading indicator while the request runs and parses
 * two lists from the same response text. Entries of the first list whose token also appears in the
 * second are marked as not addable. FriendAdapter then draws each entry with its avatar, username,
 * nickname and an icon chosen by that flag.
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
import com.jalrodex.tpo.entiy.FriendDataInfo;
import com.jalrodex.tpo.loading.LoadingControl;
import com.jalrodex.tpo.net.parse.PersonalCenterParse;
import com.jalrodex.tpo.requestData.RequestCorrectInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.ui.home.PPersonFragment;

import java.util.ArrayList;

import org.apache.http.Header;

public class PersonalFriendPager1 extends AddDataFragment implements View.OnClickListener {
	private String TAG = "PersonalFriendPager";
	private LoadingControl loading, addFriend;
	private ListView listView;
	private FriendAdapter adapter;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	/**
	 * Latest parsed "myAddUsers" list; the adapter receives this same object, so the flag changes
	 * made before setList are what it shows.
	 */
	private ArrayList<FriendDataInfo> myList;
	public boolean addResult = false;
	private View rootView;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the cached view, detaching it from any previous parent
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_personalcenter_blow, null);
			initView(rootView);
		}
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		loading = new LoadingControl(getActivity(), getString(R.string.loadmessage));
		addFriend = new LoadingControl(getActivity(), getString(R.string.addingFriend));
		listView = (ListView) view.findViewById(R.id.listview_ach);
		listView.setVerticalScrollBarEnabled(false);
		imgLoader = ImageLoader.getInstance();
		// Placeholder drawable while loading and for an empty URI; images are cached on disk only,
		// not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_ach_wu)
				.showImageForEmptyUri(R.drawable.icon_ach_wu).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	@Override
	public void initData() {
		// The no-data image is a static view on PPersonFragment; hiding it first means it only
		// comes back if this request fails or returns an empty list.
		PPersonFragment.iv_no_data.setVisibility(View.GONE);
		getFriendInfoFromSever();
	}

	private void getFriendInfoFromSever() {
		RequestCorrectInfo.getInstance(getActivity()).getMyFriendsInfo(
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The loading control is created in initView, so the check avoids a crash
						// if the request starts before the view was built.
						if (loading != null) {
							loading.showLoading();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loading != null) {
							loading.dismissLoading();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Decoded with the platform default charset.
						String mystring = new String(responseBody);
						Logger.v(TAG, "==GetFriendInfo onSuccess == " + mystring);
						// Both lists come from the same response text, selected by the keys
						// "myAddUsers" and "usersAddMe".
						myList = PersonalCenterParse.parseFriendInfo(mystring, "myAddUsers");
						ArrayList<FriendDataInfo> usersList = PersonalCenterParse.parseFriendInfo(mystring,"usersAddMe");
						// With an empty list the no-data image is shown and the adapter is not
						// touched.
						if (myList.isEmpty()) {
							PPersonFragment.iv_no_data.setVisibility(View.VISIBLE);
						}else{
							// Users who also added me can no longer be added
							for (int i = 0; i < usersList.size(); i++) {
								// Example: myList tokens [A1, B2] and usersList tokens [b2] mark
								// only the B2 entry as not addable, because the comparison ignores
								// case.
								for (int j = 0; j < myList.size(); j++) {
									String token1 = myList.get(j).getToken();
									String token2 = usersList.get(i).getToken();
									if(token1.equalsIgnoreCase(token2)){
										myList.get(j).setCanAdd(false);
									}
								}
							}
							// Created and attached on the first non-empty response; later
							// responses reuse it and only replace its list.
							if (adapter == null) {
								adapter = new FriendAdapter();
								listView.setAdapter(adapter);
							}
							adapter.setList(myList);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Logger.v(TAG, "[GetFriendInfo()] onFailure: " + statusCode);
						// Any failure, whatever the status code, shows the no-data image instead
						// of the list.
						PPersonFragment.iv_no_data.setVisibility(View.VISIBLE);
					}
				});
	}

	public class FriendAdapter extends BaseAdapter {
		/**
		 * Null until setList is called, in which case getCount reports 0 rows.
		 */
		private ArrayList<FriendDataInfo> list;
		/**
		 * Reassigned on every getView call, so it is valid only for the row being drawn.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public void setList(ArrayList<FriendDataInfo> list) {
			this.list = list;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the FriendDataInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and given a holder; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_friend, null);
				holder.img_friend = (ImageView) convertView.findViewById(R.id.img_friend);
				holder.tv_friend_nickname = (TextView) convertView.findViewById(R.id.tv_friend_nickname);
				holder.tv_friend_username = (TextView) convertView.findViewById(R.id.tv_friend_username);
				holder.img_add_friend = (ImageView) convertView.findViewById(R.id.img_add_friend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = list.get(position).getAvatar();
			if (url.startsWith("http://")) {
				imgLoader.displayImage(url, holder.img_friend, options);
			} else {
				holder.img_friend .setImageResource(R.drawable.personal_head_default);
			}
			String name = list.get(position).getName();
			holder.tv_friend_username.setText(name);
			holder.tv_friend_nickname.setText(list.get(position).getNickname());
			// The flag is set in onSuccess: addable entries show the add icon, the others show the
			// cancel icon.
			if(list.get(position).isCanAdd()){
				holder.img_add_friend.setImageResource(R.drawable.icon_addfriend);
			}else{
				holder.img_add_friend.setImageResource(R.drawable.icon_cancelfriend);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView img_friend;
		ImageView img_add_friend;
		TextView tv_friend_username;
		TextView tv_friend_nickname;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	

}
