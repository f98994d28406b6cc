package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.chat.activity.ChatActivity;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.ui.pleb.PlebDetailActivity;
import com.jalrodex.tpo.ui.user.AddDataFragment;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Lists the user's chat groups under a single header row and opens a group's chat on tap. Unread
 * counts come from the local group record DAO.
 */
public class PrivateHomeFragment extends AddDataFragment implements
        AdapterView.OnItemClickListener {
    private View rootView;
    private static final String TAG = "PrivateHomeFragment";

    private ListView listView;
    private ArrayList<GroupInfo> groups;
    private ArrayList<PostInfo> posts;

    private SparseArray<Object> data;
    private ExamHomeAdapter mAdapter;
    private IMUserInfo imUser;
    private GroupRecordDao recordDao;
    private SparseIntArray unreadNums;
    private ArrayList<Integer> unreadList;

    private LoadDialog loadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is reused as in PersonFragment1, but initData runs on every onCreateView,
        // so the groups are fetched again each time the view is recreated.
        if (rootView == null) {
            rootView =
                    inflater.inflate(R.layout.fragment_exam_home, container, false);
            init(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initData();
        return rootView;
    }

    private void init(View view) {
        initView(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        GroupRecordDao recordDao =
                (GroupRecordDao) CacheManager.getInstance(getActivity()).getCacheDao(
                        CacheManager.TYPE.GRECORD);
        // This list is only used by the next setAdapterData, so a new unread state appears once a
        // fetch completes.
        unreadList = recordDao.queryAllUnread();
    }

    private void initView(View view) {
        recordDao =
                (GroupRecordDao) CacheManager.getInstance(getActivity()).getCacheDao(
                        CacheManager.TYPE.GRECORD);
        groups = new ArrayList<GroupInfo>();
        posts = new ArrayList<PostInfo>();
        loadDialog = new LoadDialog(getActivity(), getString(R.string.load_resource));
        loadDialog.dismissLoading();
        listView = (ListView) view.findViewById(R.id.group_list);
        data = new SparseArray<Object>();
        unreadNums = new SparseIntArray();

        mAdapter = new ExamHomeAdapter(getActivity(), data, unreadNums);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Lists are cleared before refetching so results are not appended twice.
     */
    public void initData() {
        groups.clear();
        posts.clear();
        // 获取当前用户信息
        imUser = UserInfoUtil.getInstance(getActivity()).getCurrentUser();
        getGroups();
    }

    private void getGroups() {
        if (loadDialog != null) {
            loadDialog.showLoading();
        }
        // 没有当前用户时无法请求小组
        if (imUser == null) {
            if (loadDialog != null) {
                loadDialog.dismissLoading();
            }
            return;
        }
        RequestGroup.getInstance(getActivity()).getMineGroup(imUser.getId(),
                new AsyncHttpResponseHandler() {

                    // A failure is only logged. onFinish runs after both success and failure, so
                    // the dialog is dismissed and the adapter rebuilt either way.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Logger.e(TAG, "get mine groups fail e: " + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            ArrayList<GroupInfo> result =
                                    ParseGroup.parseMineGroups(new String(responseBody));
                            if (!result.isEmpty()) {
                                groups.addAll(result);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (loadDialog != null) {
                            loadDialog.dismissLoading();
                        }
                        setAdapterData();
                    }

                });
    }

    private void getPosts() {
        RequestForum.getInstance(getActivity()).getMinePosts(
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Logger.e(TAG, "get all posts fail e: " + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            Logger.v(TAG, "RequestForum result="
                                    + new String(responseBody));
                            ArrayList<PostInfo> result =
                                    FornumParse.parseAllPosts(new String(responseBody));
                            if (!result.isEmpty()) {
                                posts.addAll(result);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadDialog != null) {
                            loadDialog.dismissLoading();
                        }
                        setAdapterData();
                    }
                });
    }

    private void setAdapterData() {
        data.clear();
        unreadNums.clear();
        if (!groups.isEmpty()) {
            // Key 0 is the header and the groups follow at 1..n. For example, 3 groups use keys 0
            // to 3. With no groups, data stays empty and no header is shown.
            data.put(0, "小组");
            for (int i = 0; i < groups.size(); i++) {
                //多加了一条标题，下标+1
                data.put(i + 1, groups.get(i));
            }
        }

        if (unreadList != null && !unreadList.isEmpty()) {
            // Counts how often each group id occurs in unreadList. For example, [5, 5, 7] gives
            // {5: 2, 7: 1}.
            for (Integer id : unreadList) {
                if (unreadNums.get(id) != -1) {
                    unreadNums.put(id, unreadNums.get(id) + 1);
                } else {
                    unreadNums.put(id, 1);
                }
            }
        }
        // The adapter holds references to data and unreadNums, so notifying it is enough to show
        // the rebuilt contents.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ExamHomeAdapter(getActivity(), data, unreadNums);
            listView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // View type 1 is a group and 2 is a post. The header and any other type ignore taps.
        int type = parent.getAdapter().getItemViewType(position);
        switch (type) {
            case 1: // 小组
                GroupInfo group = (GroupInfo) parent.getAdapter().getItem(position);

                // Clears unread both in the database and in the local count, so the badge
                // disappears without a refetch.
                if (group.isUnread()) {
                    //手动点击
                    recordDao.clearUnreadByGroupId(group.getId());
                    ExamHomeAdapter adapter = (ExamHomeAdapter) parent.getAdapter();
                    unreadNums.put(group.getId(), 0);
                    adapter.notifyDataSetChanged();
                }
                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                intent1.putExtra("groupInfo", group);
                getActivity().startActivity(intent1);
                break;
            // Post rows open the detail page with requestName set to true.
            case 2: // 帖子
                PostInfo post = (PostInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), PlebDetailActivity.class);
                intent.putExtra("post", post);
                intent.putExtra("requestName", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
