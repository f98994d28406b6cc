/*
 * Lists the official groups of one organization and opens a group's detail screen when it is
 * tapped. The organization id comes from the host activity's intent extra "organization", which
 * defaults to -1. The group list is fetched only once, when the root view is first built, and
 * later onCreateView calls detach and reuse that view. On a non-empty response, every parsed group
 * is written to the group cache, but only groups of type GROUP_TYPE_21 are added to the shown
 * list.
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
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupDao;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;

import java.util.ArrayList;

import org.apache.http.Header;

public class OfficialGroupFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final static String TAG = "OfficialGroupFragment";
    private View rootView;
    private ListView groupList;
    private GroupAdapter mAdapter;
    private ArrayList<GroupInfo> groups;
    private ChatLoadingControl loading;
    /**
     * Stays 0 when the host activity has no intent, since initData then skips reading the extra.
     */
    private int organizationId;
    private GroupDao groupDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation, setup and the request happen once per fragment instance, so the list is not
        // refreshed when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_list, null);
            initView(rootView);
            initData();
            getDataFromServer(organizationId);

        }
        // A kept root view may still be attached to the container from an earlier creation;
        // removing it first avoids adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView
                .getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        loading = new ChatLoadingControl(getActivity(), getActivity().getString(R.string.requestgroupinfo));
        groupList = (ListView) view.findViewById(R.id.group_list);
        groupList.setOnItemClickListener(this);
    }

    private void initData() {

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            organizationId = intent.getIntExtra("organization", -1);
        }
        // Holds only the official groups shown in the list.
        groups = new ArrayList<GroupInfo>();
        groupDao = (GroupDao) CacheManager.getInstance(getActivity())
                .getCacheDao(CacheManager.TYPE.GOURPS);
    }

    private void getDataFromServer(int organizationId) {

        RequestGroup.getInstance(getActivity()).getGroupList(organizationId,
                new AsyncHttpResponseHandler() {

                    @SuppressWarnings({ "unchecked", "rawtypes" })
                    @Override
                    public void onSuccess(int rcode, Header[] headers, byte[] rbody) {

                        // A null body is ignored; otherwise the body is logged and then parsed.
                        if (rbody != null) {
                            ChatLog.v(TAG, "new String(arg2) = " + new String(rbody));
                            ArrayList<GroupInfo> result = ParseGroup.parseGroups(new String(rbody));
                            if (!result.isEmpty()) {
                                // All groups, of any type, go into the cache before filtering.
                                groupDao.insert(result);
                                ArrayList<GroupInfo> officialGroups = new ArrayList<GroupInfo>();
                                for (GroupInfo info : result) {
                                    if (info.getType() == Constants.GROUP_TYPE_21) {
                                        officialGroups.add(info);
                                    }
                                }
                                // Appends rather than replaces, so each successful response adds
                                // its groups to those already held.
                                groups.addAll(officialGroups);

                                // A new adapter over the same list is set after each successful
                                // response.
                                mAdapter = new GroupAdapter(getActivity(), groups, false);
                                groupList.setAdapter(mAdapter);
                            }

                        }

                    }

                    @Override
                    public void onFailure(int rcode, Header[] headers, byte[] rbody, Throwable error) {
                        // Only logs the status code; the list keeps its previous content.
                        ChatLog.e(TAG, "get the data fail:" + rcode);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped GroupInfo is passed whole to GroupDetailActivity under the "groupInfo" extra.
        GroupInfo info = (GroupInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
        intent.putExtra("groupInfo", info);
        getActivity().startActivity(intent);
    }

}
