/*
 * Lists the current user's chat groups fetched from the server and opens ChatActivity for a tapped
 * group. The request shows a loading indicator from start to finish and, on a non-null body,
 * parses the groups into a new adapter and keeps them in groups. The build button starts
 * BuildGroupActivity for a result. When it returns toeflResultCode, the new group is put at the
 * top of the list, and the list and adapter are created first if the fetch has not filled them.
 */
package com.jalrodex.tpo.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class ToeflGroupActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ArrayList<GroupInfo> groups;
	private ListView listView;
	private GroupAdapter mAdapter;
	private ChatLoadingControl loading;
	private String TAG = "ToeflGroupActivity";
	/**
	 * Request code for building a group; onActivityResult handles only this code.
	 */
	private int toeflRequestCode = 8;
	/**
	 * Public and static so other classes can read the result code that signals a built group.
	 */
	public static int toeflResultCode = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toefl_list);
		initTitle();
		initView();
		initData();
	}
	private void initTitle(){
		ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
		TextView tv_content = (TextView) findViewById(R.id.content);
		ImageButton bt_right = (ImageButton) findViewById(R.id.bt_right);
		tv_content.setText(getString(R.string.toeflgroup));
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setBackgroundResource(R.drawable.icon_build);
		bt_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}
	private void initView(){
		loading = new ChatLoadingControl(this, getString(R.string.requestgroupinfo));
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}
	private void initData(){
		getMineGroupsFromeSever();
	}
	private void getMineGroupsFromeSever(){
		int userId = UserInfoUtil.getInstance(this).getCurrentUser().getId();
		RequestGroup.getInstance(this).getMineGroup(userId,new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				loading.showLoading();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the loading indicator is
				// dismissed either way.
				loading.dismissLoading();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A null body leaves groups null until a group is built.
				if (arg2 != null) {
					String content = new String(arg2);
					ArrayList<GroupInfo> result = ParseGroup.parseMineGroups(content);
					ChatLog.v(TAG, "result size = " + result.size());
					ChatLog.v(TAG, "content = " + content);
					mAdapter = new GroupAdapter(ToeflGroupActivity.this, result, false);
					listView.setAdapter(mAdapter);
					groups = result;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// Failure is only logged, and the list stays empty.
				ChatLog.e(TAG, "getMineGroupsFromeSever fail:" + arg0 + "   arg3 = " + arg3);
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.bt_right) {
			// 创建群组
			Intent intent = new Intent(this,BuildGroupActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, toeflRequestCode);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Taking the item from the adapter keeps positions matched to what is on screen.
		GroupInfo info = (GroupInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this,ChatActivity.class);
		intent.putExtra("groupInfo", info);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == toeflRequestCode) {
			if (resultCode == toeflResultCode) {
				// data must carry a "buildGroup" extra whenever the result code matches.
				Bundle extras = data.getExtras();
				GroupInfo group = (GroupInfo) extras.getSerializable("buildGroup");
				if (groups == null) {
					groups = new ArrayList<GroupInfo>();
					mAdapter = new GroupAdapter(ToeflGroupActivity.this, groups, false);
					listView.setAdapter(mAdapter);
				}
				// Index 0 puts the new group first, e.g. [A, B] becomes [new, A, B].
				groups.add(0, group);
				mAdapter.setList(groups);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
