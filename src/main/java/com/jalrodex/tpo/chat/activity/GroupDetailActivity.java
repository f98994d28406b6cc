/*
 * Shows one group's details, taken from the GroupInfo extra of the launching intent, loads the
 * group's members from the server, and lets the user either join the group or open its chat.
 * onCreate runs initTitle, initView and initData in that order, because initData writes into the
 * views and the image options that the earlier steps create. Members fetched from the server
 * replace the cached rows for the group in the member DAO. When the server returns no members or
 * the request fails, the cached rows are shown instead. The action button's text doubles as the
 * membership state: onClick compares it with the join string to choose between joinGroup and
 * starting ChatActivity.
 */
package com.jalrodex.tpo.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.dao.MemberDao;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.chat.widget.CircleImageView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 群组详情
 */
public class GroupDetailActivity extends Activity implements View.OnClickListener {
	private LinearLayout membersLayout;
	private Button addGroup;
	private TextView groupName, groupKind, groupMaster, groupDes;
	/**
	 * Role value compared with MemberInfo.getRole() in initMemberView to set the isMaster flag for
	 * a member's avatar.
	 */
	private final int ROLE_MASTER = 1; // 群主身份
	/**
	 * Copied from groupInfo in initData and used as the key for this group's rows in the member
	 * DAO; it stays 0 if no GroupInfo extra was passed.
	 */
	private int groupId;
	private final static String TAG = "GroupDetailActivity";
	private GroupInfo groupInfo;
	private IMUserInfo currentUser;
	private MemberDao memberDao;
	private ChatLoadingControl loading;
	private Context context;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		context = this;
		initTitle();
		initView();
		initData();

	}

	private void initTitle() {
		ImageButton btBack = (ImageButton) findViewById(R.id.bt_back);
		TextView title = (TextView) findViewById(R.id.content);
		title.setText(R.string.chat_app_name);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
		layout.setBackgroundResource(R.drawable.bg_groups);
		btBack.setOnClickListener(this);

		// DisplayImageOptions用于指定小图片载入过程中，下载完成后显示的图片，以及图片显示的一些设置，如是否考虑EXIF参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).build();

	}

	private void initView() {

		// Created before initData so that the request callbacks can show and dismiss it.
		loading = new ChatLoadingControl(this, getString(R.string.requestgroupinfo));
		loading.setDialogCancelable(false);
		groupName = (TextView) findViewById(R.id.group_name);
		groupKind = (TextView) findViewById(R.id.group_kind);
		groupMaster = (TextView) findViewById(R.id.group_master);
		groupDes = (TextView) findViewById(R.id.group_des);
		membersLayout = (LinearLayout) findViewById(R.id.members);
		addGroup = (Button) findViewById(R.id.add_group);
		addGroup.setOnClickListener(this);

	}

	private void initData() {
		// Read before any request is sent, so that both request callbacks and showIsInGroup can
		// compare member ids with it.
		currentUser = UserInfoUtil.getInstance(this).getCurrentUser();
		Intent intent = getIntent();
		if (intent != null) {
			groupInfo = (GroupInfo) (intent.getSerializableExtra("groupInfo"));
			// Without the extra, no field is filled, no request is sent and groupInfo stays null.
			if (groupInfo != null) {
				groupId = groupInfo.getId();
				groupName.setText(groupInfo.getName());
				// 根据组类型显示群组种类
				if (groupInfo.getType() == Constants.GROUP_TYPE_21) {
					groupKind.setText(R.string.group_21);
				} else {
					groupKind.setText(R.string.group_tu);
				}

				groupDes.setText(groupInfo.getDes());
				// memberDao is set only in this branch, and the callbacks that use it are started
				// only from the next line.
				memberDao = (MemberDao) CacheManager.getInstance(this).getCacheDao(
						CacheManager.TYPE.MEMBER);
				getMembersFromServer(groupInfo);
			}
		}

	}

	/**
	 * The handler's onStart shows the loading dialog and its onFinish hides it, so the dialog
	 * covers the whole request whether it succeeds or fails.
	 */
	private void getMembersFromServer(final GroupInfo info) {
		RequestGroup.getInstance(this).getGroupMember(info.getId(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				if (responseBody != null) {
					String mem = new String(responseBody);
					ArrayList<MemberInfo> result = ParseGroup.parseMembers(mem);

					// An empty parse result, for example a group with zero members, falls back to
					// the cached rows for the group.
					if (!result.isEmpty()) {
						initMemberView(info, result);
						ChatLog.v(TAG, "getGroupMember result size = " + result.size());
						// 判断是否已经加入群组
						int userId = currentUser.getId();
						// If the current user's id appears among the returned members, the button
						// switches to start-chat.
						for (int i = 0; i < result.size(); i++) {
							if (result.get(i).getId() == userId) {
								addGroup.setText(R.string.startchat);
							}
						}
						// Deleting and then inserting replaces the group's cached rows with the
						// fresh list, so members dropped on the server do not stay in the cache.
						memberDao.delete(groupId);
						memberDao.insert(result, groupId);

					} else {
						ArrayList<MemberInfo> result1 = memberDao.query(groupId);
						if (!result1.isEmpty()) {
							initMemberView(info, result1);
						}
					}

					// Re-checks membership against the DAO, which now holds the list just stored,
					// and sets the button text from that.
					showIsInGroup();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// After a network failure, the cached member rows are the only source for the
				// member row.
				ArrayList<MemberInfo> result = memberDao.query(info.getId());
				if (!result.isEmpty()) {
					initMemberView(info, result);
				}
				showIsInGroup();
			}

			@Override
			public void onStart() {
				super.onStart();
				loading.setProMessage(getString(R.string.requestgroupinfo));
				loading.showLoading();
			}

			@Override
			public void onFinish() {
				loading.dismissLoading();
				super.onFinish();
			}

		});
	}

	/**
	 * Looks up the current user's row for this group. A missing row or a group id of 0 counts as
	 * not joined and shows the join text that onClick tests.
	 */
	private void showIsInGroup() {
		int userId = currentUser.getId();
		MemberInfo member = memberDao.query(userId, groupId);
		if (member != null && member.getGroupId() != 0) {
			addGroup.setText(R.string.startchat);
		} else {
			ChatLog.v(TAG, "need add group");
			addGroup.setText(R.string.add_group);
		}
	}

	/**
	 * Adds at most 20 avatars; for example, 35 members give 20 views and the rest are not shown.
	 * The owner's name is filled in only when the owner is among those first 20.
	 */
	private void initMemberView(GroupInfo info, ArrayList<MemberInfo> members) {
		int nums;
		if (members.size() > 20) {
			nums = 20;
		} else {
			nums = members.size();
		}
		for (int i = 0; i < nums; i++) {
			MemberInfo member = members.get(i);
			if (member.getId() == info.getOwnerId()) {
				groupMaster.setText(member.getName());
			}
			boolean isMaster = false;
			if (members.get(i).getRole() == ROLE_MASTER) {
				isMaster = true;
			}
			// 群组成员View的添加
			membersLayout.addView(getImageView(members.get(i), isMaster));
		}
	}

	private CircleImageView getImageView(MemberInfo member, boolean isMaster) {
		CircleImageView img = new CircleImageView(this);
		// The size and margins are in pixels: 100x100 with 10 px on the left and the right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
		params.setMargins(10, 0, 10, 0);
		img.setLayoutParams(params);
		// 显示头像
		if (member.getHeadImg() == null || member.getHeadImg().isEmpty()
				|| !member.getHeadImg().contains("http")) {
			// A head URL that is null, empty or lacks "http" is replaced by the bundled asset, and
			// this change is written into the MemberInfo itself.
			member.setHeadImg("assets://personal_head_default.png");
		}
		ImageLoader.getInstance().displayImage(member.getHeadImg(), img, options);
		return img;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();

		} else if (id == R.id.add_group) {
			// Any text other than the join string, such as start-chat, opens ChatActivity with the
			// same GroupInfo and closes this screen.
			if (addGroup.getText().equals(this.getString(R.string.add_group))) {
				joinGroup();
			} else {
				Intent intent = new Intent(this, ChatActivity.class);

				intent.putExtra("groupInfo", groupInfo);
				startActivity(intent);
				finish();
			}
		}

	}

	private void joinGroup() {
		// 删除之前的申请记录
		GroupRecordDao recordDao = (GroupRecordDao) CacheManager.getInstance(this).getCacheDao(
				CacheManager.TYPE.GRECORD);
		// Clears the group's earlier application records before the new join request is sent.
		recordDao.deleteByGroupID(groupInfo.getId());

		IMUserInfo user = UserInfoUtil.getInstance(GroupDetailActivity.this).getCurrentUser();
		ChatLog.i(TAG, "userId = " + user.getId() + "  groupId" + groupInfo.getId() + " username = "
				+ user.getName());
		RequestGroup.getInstance(this).joinGroup(user.getId(), groupInfo.getId(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Only logs the status and hides the dialog; the button keeps its join
						// text.
						ChatLog.e(TAG, "Join group fail：" + statusCode);
						loading.dismissLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							// When the parsed status is true, the user is added to the local
							// member cache before the chat opens, so a later membership check
							// finds the row.
							boolean result = ParseGroup.parseDataStatus(new String(responseBody));
							if (result) {
								insertMember();
								Intent intent = new Intent(GroupDetailActivity.this,
										ChatActivity.class);
								intent.putExtra("groupInfo", groupInfo);
								startActivity(intent);
								finish();
							}
						} else {
							// The toast appears only when the response body is null.
							Toast.makeText(GroupDetailActivity.this.context,
									R.string.join_group_fail, Toast.LENGTH_SHORT).show();
						}
						loading.dismissLoading();
					}

					@Override
					public void onStart() {
						super.onStart();
						loading.setProMessage(getString(R.string.addgrouping));
						loading.showLoading();
					}

				});

	}

	/**
	 * 根据申请信息插入当前成员数组
	 */
	private void insertMember() {
		MemberInfo member = new MemberInfo();
		member.setId(currentUser.getId());
		member.setName(currentUser.getName());
		member.setNickName(currentUser.getNickName());
		member.setHeadImg(currentUser.getHeadImg());
		member.setOrganizationId(currentUser.getOrganizationId());
		member.setRole(Constants.STATUS_MEMBER); // 默认新加入成员的身份都是普通成员
		member.setImId(currentUser.getImId());
		ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
		list.add(member);
		// Stored under groupId, the same key that showIsInGroup queries with the user's id.
		memberDao.insert(list, groupId);
	}
}
