/*
 * Shows the user's friend list: users they follow plus users who follow them but are not followed
 * back, each row with an add button. initData clears the list and starts the server request. The
 * response handler parses two arrays from the same JSON text and hands them to showFriendsList,
 * which fills the shared listFriends field and creates the adapter on first use. The adapter reads
 * listFriends on every call. Tapping an addable row calls addFriend, which updates that entry's
 * canAdd flag and redraws. imgNoData, owned by the host, signals an empty or failed load.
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
import com.jalrodex.tpo.entiy.FriendDataInfo;
import com.jalrodex.tpo.net.parse.PersonalCenterParse;
import com.jalrodex.tpo.requestData.RequestPersonalCenterInfo;
import com.jalrodex.tpo.tools.CommonTools;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFriendPager extends AddDataFragment{
	
	private String TAG = "PersonalFriendPager";
	/**
	 * The inflated view is kept across view recreation so the list and its adapter survive when
	 * the pager swaps this fragment out and back.
	 */
	private View rootView;
	private ImageView imgNoData = null;
	private ListView listView;
	private FriendAdapter adapter;
	private ArrayList<FriendDataInfo> listFriends;
	private LoadingControl loading;
	/**
	 * A second loading dialog, separate from the list-loading one, shown only while an add-friend
	 * request runs.
	 */
	private LoadingControl addFriend;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and wire up views only once; later calls reuse the cached rootView.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_personalcenter_blow, null);
			initView(rootView);
		}
		
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned. Otherwise adding it again would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * imgNoData belongs to the host, not this fragment's layout, and is passed here. It is null
	 * when the page is created with the no-arg constructor, so it is used only when set.
	 */
	public static PersonalFriendPager getInstance(ImageView imgNoData){
		PersonalFriendPager fragment = new PersonalFriendPager();
		fragment.imgNoData = imgNoData;
		return fragment;
	}
	
	private void initView(View view) {
		// Called from onCreateView, so getActivity() is attached and resources can be read here.
		loading = new LoadingControl(getActivity(), getString(R.string.loadmessage));
		addFriend = new LoadingControl(getActivity(), getString(R.string.addingFriend));
		
		listView = (ListView) view.findViewById(R.id.listview_ach);
		listView.setVerticalScrollBarEnabled(false);
		
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions
				.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
	}

	@Override
	public void initData() {
		// A fresh list replaces the field. Notifying the existing adapter, which reads the field,
		// shows an empty list until the new response arrives.
		listFriends = new ArrayList<FriendDataInfo>();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		// Hide the empty-state image while a load is in progress; it is shown again on failure or
		// an empty result.
		if(imgNoData != null){
			imgNoData.setVisibility(View.GONE);
		}
		getFriendInfoFromSever();
	}
	
	/**
	 * 请求服务器获取好友数据
	 */
	private void getFriendInfoFromSever() {
		// onStart and onFinish bracket the request, so the loading dialog is dismissed after
		// either success or failure.
		RequestPersonalCenterInfo.getInstance(getActivity()).getMyFriendsInfo(new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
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
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decoded with the platform default charset, then parsed twice: once per JSON key.
				String strFriends = new String(arg2);
				Logger.v(TAG, "==GetFriendInfo onSuccess == " + strFriends);

				// 解析服务器返回数据(获取我关注的人 & 关注我的人)
				ArrayList<FriendDataInfo> ListmyAddUsers = PersonalCenterParse.
						parseFriendInfo(strFriends, "myAddUsers");
				ArrayList<FriendDataInfo> ListusersAddMe = PersonalCenterParse.
						parseFriendInfo(strFriends, "usersAddMe");
				// 显示好友列表
				showFriendsList(ListmyAddUsers, ListusersAddMe);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.v(TAG, "[GetFriendInfo()] onFailure: " + arg0);
				if(imgNoData != null){
					imgNoData.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 显示好友列表
	 * 1）遍历关注我的人 - 如果在我关注的人中没有，则加入一个新的list中设置“可关注”标志 为true
	 * 2）显示列表：我关注的人+没有关注的人
	 * @param myAddUsers 我关注的人
	 * @param usersAddMe 关注我的人
	 */
	private void showFriendsList(ArrayList<FriendDataInfo> myAddUsers, ArrayList<FriendDataInfo> usersAddMe) {
		// With nothing in either list, only the empty image is shown and the adapter is left
		// untouched.
		if(myAddUsers.isEmpty() && usersAddMe.isEmpty()) {
			if(imgNoData != null){
				imgNoData.setVisibility(View.VISIBLE);
			}
		} else {
			int sizeA = myAddUsers.size();
			int sizeB = usersAddMe.size();
			
			// Merge keyed by token. Example: followed tokens [a,b] and followers [b,c] give a,b,c,
			// where c gets canAdd=true. b appears once, as the followed entry.
			if(sizeA > 0 && sizeB > 0) { // A,B都有数据
				listFriends.addAll(myAddUsers);
				// tokenArr is a list, so each contains() is a linear scan and the merge costs
				// sizeA×sizeB comparisons.
				ArrayList<String> tokenArr = new ArrayList<String>();
				for(int i = 0; i < sizeA; i++) {
					String token = myAddUsers.get(i).getToken();
					tokenArr.add(token);
				}
				
				for(int j = 0; j < sizeB; j++) {
					String token = usersAddMe.get(j).getToken();
					if(!tokenArr.contains(token)) {
						usersAddMe.get(j).setCanAdd(true);
						listFriends.add(usersAddMe.get(j));
					}
				}
			} else if(sizeA > 0 && sizeB == 0) { // A有数据，B没有数据
				// The parsed list object itself becomes listFriends, keeping whatever canAdd value
				// the parser gave each entry.
				listFriends = myAddUsers;
			} else if(sizeA == 0 && sizeB > 0) { // A没有数据，B有数据
				for(int j = 0; j < sizeB; j++) {
					usersAddMe.get(j).setCanAdd(true);
				}
				listFriends = usersAddMe;
			} 
			
			// The adapter is created lazily on the first non-empty result. Because it reads
			// listFriends directly, the branches above may replace the field freely before this
			// notify.
			if(adapter == null){
				adapter = new FriendAdapter();
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 添加好友——by userId(int)
	 * @param index 列表中的位置
	 * @param userId
	 */
	public void addFriend(final int index, String userId) {
		// userId must be a decimal integer string; otherwise parseInt throws NumberFormatException
		// before any request is sent.
		int friendUserId = Integer.parseInt(userId);
		RequestPersonalCenterInfo.getInstance(getActivity()).
			addFriend(friendUserId, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				addFriend.showLoading(); 
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				addFriend.dismissLoading(); 
				String response = new String(arg2);
				Logger.v(TAG, "addFriend onSuccess === " + response);
				int status;
				try {
					JSONObject obj = new JSONObject(response);
					// optInt yields 0 when "status" is absent, which falls into the failure branch
					// below.
					status = obj.optInt("status");
					if(1 == status) {
						CommonTools.showShortToast(getActivity(), R.string.load_add_friend_success);
						// index is the row position captured at click time. Clearing canAdd
						// switches that row to the cancel icon.
						listFriends.get(index).setCanAdd(false);
						adapter.notifyDataSetChanged();
					}else {
						CommonTools.showShortToast(getActivity(), R.string.load_add_friend_failue);
						listFriends.get(index).setCanAdd(true);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed: no toast is shown and the entry's flag is
					// not changed.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.v(TAG, "addFriend onFailure === " + arg3);
				addFriend.dismissLoading(); 
				// The entry stays addable so the user can tap it again.
				listFriends.get(index).setCanAdd(true);
				CommonTools.showShortToast(getActivity(), R.string.load_add_friend_failue);
			}
		});
	}
	
	public class FriendAdapter extends BaseAdapter {

		private ViewHolder holder;
		
		@Override
		public int getCount() {
			return listFriends.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the FriendDataInfo; callers index listFriends themselves.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			// Standard ViewHolder reuse: child views are looked up once per inflated row and
			// fetched from the tag on recycle.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_friend, null);
				
				holder.img_friend = (ImageView)convertView.findViewById(R.id.img_friend);
				holder.tv_friend_nickname = (TextView) convertView.findViewById(R.id.tv_friend_nickname);
				holder.tv_friend_username = (TextView) convertView.findViewById(R.id.tv_friend_username);
				holder.img_add_friend = (ImageView) convertView.findViewById(R.id.img_add_friend);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String headUrl = listFriends.get(position).getAvatar();
			if(headUrl.startsWith("http://")) {
				imgLoader.displayImage(headUrl, holder.img_friend, options);
			} else {
				holder.img_friend.setImageResource(R.drawable.personal_head_default);
			}
			String nickname;
			String username = listFriends.get(position).getName();
			holder.tv_friend_username.setText(username);
			nickname = listFriends.get(position).getNickname();
			// The literal string "null" is treated like a missing nickname, so the username is
			// shown instead.
			if(nickname == null || nickname.equals("null") || nickname.isEmpty()) {
				nickname = username;
			}
			holder.tv_friend_nickname.setText(nickname);
			if(listFriends.get(position).isCanAdd()){ // 可以添加
				holder.img_add_friend.setVisibility(View.VISIBLE);
				holder.img_add_friend.setImageResource(R.drawable.icon_addfriend);
			}else {
				holder.img_add_friend.setImageResource(R.drawable.icon_cancelfriend);
			}
			
			// A new listener is attached on every bind so it captures this row's position. canAdd
			// is re-checked at click time, so rows already added do nothing.
			holder.img_add_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listFriends.get(position).isCanAdd()){ // 可以添加
						addFriend(position, listFriends.get(position).getUserId());
					}
				}
			});
			return convertView;
		}

	}

	class ViewHolder{
		ImageView img_friend, img_add_friend;
		TextView tv_friend_nickname, tv_friend_username;
	}
	
}
