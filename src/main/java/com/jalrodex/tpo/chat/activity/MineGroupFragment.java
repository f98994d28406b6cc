/*
 * Shows the current user's groups in a list and opens a chat screen for the tapped group. The root
 * view is built once and kept in a field. Each onCreateView detaches it from any earlier parent
 * and fetches the groups again, installing a new GroupAdapter only when the server returns at
 * least one group. Tapping a group with unread messages first clears its unread records and
 * redraws the list, then ChatActivity is started with that group.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class MineGroupFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MineGroupFragment";
    private View rootView;
    private ListView groupList;
    private GroupAdapter mAdapter;
    private ChatLoadingControl loading;
    private IMUserInfo userInfo;
    private GroupRecordDao recordDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls reuse the inflated view, the loaded user
        // and the record store.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_list, null);
            initView(rootView);
            initData();
        }

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。  
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Runs on every view creation, not just the first, so each return to the fragment fetches
        // the list again.
        getMineGroups();
        return rootView;
    }

    private void initView(View view) {
        loading = new ChatLoadingControl(getActivity(), getActivity().getString(R.string.requestmygroup));
        groupList = (ListView) view.findViewById(R.id.group_list);
        groupList.setOnItemClickListener(this);
    }

    private void initData() {
        userInfo = UserInfoUtil.getInstance(getActivity()).getCurrentUser();
        recordDao = (GroupRecordDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.GRECORD);
    }

    private void getMineGroups() {

        RequestGroup.getInstance(getActivity()).getMineGroup(userInfo.getId(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int rcode, Header[] headers, byte[] rbody) {
                ArrayList<GroupInfo> result = ParseGroup.parseMineGroups(new String(rbody));
                ChatLog.v(TAG, "result size = " + result.size());
                // An empty result keeps whatever adapter was set earlier.
                if (!result.isEmpty()) {
                    // A new adapter replaces the old one instead of updating it.
                    mAdapter = new GroupAdapter(getActivity(), result, true);
                    groupList.setAdapter(mAdapter);
                }

            }

            // Failures are silent; onFinish still dismisses the loading dialog.
            @Override
            public void onFailure(int rcode, Header[] headers, byte[] rbody, Throwable error) {

            }

            @Override
            public void onStart() {
                super.onStart();
                loading.showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading.dismissLoading();
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

        GroupInfo info = (GroupInfo) parent.getAdapter().getItem(postion);
        // Unread records for this group are cleared and the adapter is told to redraw before
        // navigation starts.
        if (info.isUnread()) {
            recordDao.clearUnreadByGroupId(info.getId());
            ((GroupAdapter) parent.getAdapter()).notifyDataSetChanged();
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("groupInfo", info);
        getActivity().startActivity(intent);
    }

}
