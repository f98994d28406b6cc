/*
 * Shows the cached groups of type Constants.GROUP_TYPE_TU in a list and opens GroupDetailActivity
 * for a tapped group. The view is inflated and filled once and kept in rootView, so later
 * onCreateView calls reuse the same list and adapter instead of querying the cache again. initView
 * must run before initData, because initData sets the adapter on the ListView that initView looks
 * up.
 */
package com.jalrodex.tpo.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupDao;
import com.jalrodex.tpo.chat.model.GroupInfo;

import java.util.ArrayList;

public class TuGroupFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView groupList;
	private ArrayList<GroupInfo> groups;
	private GroupAdapter mAdapter;
	private GroupDao groupDao;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Data is loaded only on the first call, so a recreated fragment view shows the list as it
		// was first queried.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_group_list, null);
			initView(rootView);
			initData();
		}
		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除 要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		groupList = (ListView) view.findViewById(R.id.group_list);
		groupList.setOnItemClickListener(this);

	}

	private void initData() {
		groupDao = (GroupDao) CacheManager.getInstance(getActivity())
				.getCacheDao(CacheManager.TYPE.GOURPS);
		groups = groupDao.query(Constants.GROUP_TYPE_TU);
		mAdapter = new GroupAdapter(getActivity(), groups, false);
		groupList.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// The item comes from the list's own adapter at the clicked position, and it goes to
		// GroupDetailActivity under the extra key groupInfo.
		GroupInfo data = (GroupInfo) parent.getAdapter().getItem(postion);
		Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
		intent.putExtra("groupInfo", data);
		getActivity().startActivity(intent);
	}

}
