/*
 * Loads a group's members into a list and shows them in one of three modes taken from the
 * "memberType" extra: browsing members with "all" and "my" tabs, picking teachers, or a plain
 * group member view. Startup reads the extras, builds the title bar and the list, then starts one
 * network load. In teacher mode that load fetches teachers. In the other modes it fetches members,
 * and on success chains a relationship fetch that caches relationships and updates which members
 * can be chatted with. The adapter is shared by every callback and is created by whichever
 * response needs it first. A member picked on the "my" tab, or the teacher selection confirmed
 * with the done button, goes back to the caller as the activity result.
 */
package com.jalrodex.tpo.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.ChatRelationShipDao;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.ChatRelationShipInfo;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class MemberActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = "MembernActivity";

	private int memberType = 0;
	private int addType = -1;

	private Activity activity;

	private ListView listView;
	private MemberAdapter adapter;

	private TextView title_left;
	private TextView title_right;
	private TextView title_mid;

	private RelativeLayout layout_bg;

	/**
	 * BLACK is the lighter of the two colours; the tab switch methods give it to the active tab
	 * label and give GRAY to the inactive one.
	 */
	private int BLACK = Color.argb(255, 164, 164, 164);
	private int GRAY = Color.argb(255, 97, 97, 97);

	private IMUserInfo userInfo;

	/**
	 * Stays -1 until initData runs; it becomes the group's id, or 1 when no "group" extra was
	 * passed.
	 */
	private int groupId = -1;

	/**
	 * Tags passed to adapter.setList to mark which list is shown; type_choose holds the current
	 * tab, and only type_my lets a row click return a member.
	 */
	public int type_all = 1;
	private int type_my = 2;
	public int type_teacher = 3;
	private int type_choose = -1;

	public static int buildResultCode = 11;

	/**
	 * Given to every MemberAdapter built here and returned under "chooseList" when the done button
	 * is pressed in teacher mode.
	 */
	public ArrayList<Integer> chooseList;

	private ArrayList<ChatRelationShipInfo> relationList;

	private ArrayList<MemberInfo> allMemberList;
	private ArrayList<MemberInfo> myMemberList;
	private ArrayList<MemberInfo> teacherMemberList;

	private GroupRecordDao recordDao;

	private GroupInfo groupInfo;

	public ChatRelationShipDao relationDao;
	
	/**
	 * Set to true in group member mode when any relationship names the current user as the
	 * student; nothing in this class resets it to false.
	 */
	public boolean isStudentHasRelationShip = false;
	
private ChatLoadingControl loading;
	
	/**
	 * getStringExtra gives null when the "lastFrom" extra is absent, so this default holds only
	 * when there is no intent.
	 */
	public String lastFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);

		activity = this;

		init();
	}

	/**
	 * The extras must be read before initTitle, because the title layout depends on memberType and
	 * addType. initView must run before initData, because the network callbacks use loading and
	 * listView.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			groupInfo = (GroupInfo) intent.getSerializableExtra("group");
			memberType = intent.getIntExtra("memberType", -1);
			addType = intent.getIntExtra("addType", -1);
			lastFrom = intent.getStringExtra("lastFrom");
			chooseList = new ArrayList<Integer>();
			userInfo = UserInfoUtil.getInstance(this).getCurrentUser();
		}

		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.member_title);

		ImageButton btBack = (ImageButton) layout_title
				.findViewById(R.id.bt_back);
		ImageButton btRight = (ImageButton) layout_title.findViewById(R.id.bt_right);

		title_mid = (TextView) layout_title.findViewById(R.id.content);
		title_left = (TextView) layout_title.findViewById(R.id.content_left);
		title_right = (TextView) layout_title.findViewById(R.id.content_right);

		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);

		title_left.setText(R.string.allmember);
		title_right.setText(R.string.mymember);

		layout_bg = (RelativeLayout) layout_title
				.findViewById(R.id.layout_meber);

		// In member mode the two tab labels are shown and the "all" tab starts selected; the other
		// modes show a centred title instead.
		if (memberType == Constants.TYPE_MEMBER) {
			layout_bg.setVisibility(View.VISIBLE);
			title_mid.setVisibility(View.INVISIBLE);
			btRight.setVisibility(View.INVISIBLE);
			type_choose = type_all;

		} else if (memberType == Constants.TYPE_ADD_TEACHER) {
			layout_bg.setVisibility(View.INVISIBLE);
			title_mid.setVisibility(View.VISIBLE);
			// An addType matching neither constant leaves the centred title with its layout text.
			if (addType == BuildGroupActivity.addAdmin) {
				title_mid.setText(getString(R.string.addadmin));
			} else if (addType == BuildGroupActivity.addTeacher) {
				title_mid.setText(getString(R.string.addteacher));
			}
			btRight.setVisibility(View.VISIBLE);
			btRight.setBackgroundResource(R.drawable.chat_icon_done);

		} else if (memberType == Constants.TYPE_GROUP_MEMBER) {
			layout_bg.setVisibility(View.INVISIBLE);
			title_mid.setVisibility(View.VISIBLE);
			title_mid.setText(getString(R.string.groupmember));
			btRight.setVisibility(View.INVISIBLE);
		}

		btBack.setOnClickListener(this);
		btRight.setOnClickListener(this);
	}

	private void initView() {
		loading = new ChatLoadingControl(this,getString(R.string.requestmember));
		
		listView = (ListView) this.findViewById(R.id.members);
		listView.setOnItemClickListener(this);
		
		
		relationDao = (ChatRelationShipDao) CacheManager.getInstance(this)
				.getCacheDao(CacheManager.TYPE.RELATIONSHIP);
	}

	/**
	 * Also creates the empty lists that the callbacks and updateAllMemberList read, so it must
	 * finish before any response arrives.
	 */
	private void initData() {
		if (groupInfo != null)
			groupId = groupInfo.getId();
		else
			groupId = 1;
		recordDao = (GroupRecordDao) CacheManager.getInstance(this)
				.getCacheDao(CacheManager.TYPE.GRECORD);
		relationList = new ArrayList<ChatRelationShipInfo>();
		allMemberList = new ArrayList<MemberInfo>();
		myMemberList = new ArrayList<MemberInfo>();

		if (memberType == Constants.TYPE_ADD_TEACHER) {
			getTeacherListFromServer();
		} else {
			getMembersFromServer();
		}

	}

	/**
	 * Only a non-empty teacher list replaces the adapter and is kept for the done button. On an
	 * empty list, a null body or a failure, teacherMemberList stays null, and onFinish still hides
	 * the loading view.
	 */
	private void getTeacherListFromServer() {
		RequestGroup.getInstance(this).getTeacherMember(groupId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String str = new String(responseBody);
							ArrayList<MemberInfo> list = ParseGroup
									.parseTeacher(str);
							if (!list.isEmpty()) {
								adapter = new MemberAdapter(activity,
										memberType, list, chooseList,
										groupInfo);
								adapter.setList(list, type_teacher);
								listView.setAdapter(adapter);
								
								teacherMemberList = list;
								
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onStart() {
						super.onStart();
						loading.setProMessage(getString(R.string.requestteachers));
						loading.showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loading.dismissLoading();
					}

				});
	}

	/**
	 * Builds the "my" list by matching relationship student ids against allMemberList, so it shows
	 * only members loaded by the last member fetch. A member matching several relationships is
	 * added once per match: student ids 5 and 5 with member 5 add that member twice.
	 */
	private void getMyMemberFromServer() {
		RequestGroup.getInstance(this).getRelationShip(
				userInfo.getOrganizationId(), userInfo.getId(), groupId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						relationList.clear();

						relationList = ParseGroup.parseRelationShip(content);
						myMemberList.clear();

						// 根据分配的学生id，将本组成员列表里的该成员信息提取出来。
						for (int i = 0; i < relationList.size(); i++) {
							for (int j = 0; j < allMemberList.size(); j++) {
								if (relationList.get(i).getStudentId() == allMemberList
										.get(j).getId()) {
									myMemberList.add(allMemberList.get(j));
								}
							}
						}

						// A new adapter here is not attached to listView; the list is drawn only
						// if an earlier fetch already set one.
						if (adapter == null) {
							adapter = new MemberAdapter(activity, memberType,
									myMemberList, chooseList, groupInfo);
						}
						adapter.setList(myMemberList, type_my);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ChatLog.v(TAG, "getRelationFromServer onFailure = "
								+ statusCode);
					}

					@Override
					public void onStart() {
						super.onStart();
						loading.setProMessage(getString(R.string.requestmember));
						loading.showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loading.dismissLoading();
					}
					
				});
	}

	/**
	 * Has no onStart, so it reuses the loading view that getMembersFromServer showed and left
	 * open, and its onFinish closes it. Callers pass type_all to rebuild the chat flags, or -1 to
	 * skip that step.
	 */
	private void getRelationFromServer(final int type) {
		RequestGroup.getInstance(this).getRelationShip(groupId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						relationList.clear();
						relationList = ParseGroup.parseRelationShip(content);

						// Deleting before inserting makes the cache hold only this group's
						// relationships from this response.
						relationDao.delete();
						relationDao.insert(relationList);

						if (type == type_all) {
							updateAllMemberList(type);
						}

						if (memberType == Constants.TYPE_GROUP_MEMBER) {
							
							for (int i = 0; i < relationList.size(); i++) {
								
								if (relationList.get(i).getStudentId() == userInfo
										.getId()) {
									isStudentHasRelationShip = true;
								}
								
							}

						}
						// The adapter is non-null here, because getMembersFromServer calls this
						// only after it has created or updated the adapter.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ChatLog.v(TAG, "getRelationFromServer onFailure = "
								+ statusCode);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loading.dismissLoading();
					}

				});
	}

	/**
	 * Two passes in a fixed order. First, members whose organization differs from the current
	 * user's are marked chat-able. Then any student paired with a different teacher is unmarked.
	 * Because the second pass runs last, it wins: a member from another organization with id 7,
	 * paired with teacher 3 while the user is teacher 9, ends up false. Members of the user's own
	 * organization who are not paired with another teacher keep whatever flag parsing gave them.
	 */
	private void updateAllMemberList(int type) {
		for (int i = 0; i < allMemberList.size(); i++) {
			if (allMemberList.get(i).getOrganizationId() != userInfo
					.getOrganizationId()) {
				allMemberList.get(i).setIsChat(true);
			}
		}

		ArrayList<Integer> otherTeacherChatStudentList = new ArrayList<Integer>();

		for (int i = 0; i < relationList.size(); i++) {
			if (relationList.get(i).getTeacherId() != userInfo.getId()) {
				otherTeacherChatStudentList.add(relationList.get(i)
						.getStudentId());
			}
		}

		for (int i = 0; i < otherTeacherChatStudentList.size(); i++) {
			for (int j = 0; j < allMemberList.size(); j++) {
				if (allMemberList.get(j).getId() == otherTeacherChatStudentList
						.get(i)) {
					allMemberList.get(j).setIsChat(false);
				}
			}
		}

		adapter.setList(allMemberList, type);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The first call builds the adapter from the list, and later calls, such as tab switches,
	 * replace its contents with type_all.
	 */
	private void getMembersFromServer() {
		RequestGroup.getInstance(this).getGroupMember(groupId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);

							ArrayList<MemberInfo> list = ParseGroup
									.parseMembers(content);

							if (!list.isEmpty()) {
								if (adapter == null) {
									adapter = new MemberAdapter(activity,
											memberType, list, chooseList,
											groupInfo);
								} else {
									adapter.setList(list, type_all);
								}
								// allMemberList is replaced before the relationship fetch because
								// updateAllMemberList and getMyMemberFromServer both read it.
								allMemberList = list;

								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								// In member and group member modes the loading view stays open for
								// the chained request; every other path closes it here.
								if (memberType == Constants.TYPE_MEMBER)
									getRelationFromServer(type_all);
								else if (memberType == Constants.TYPE_GROUP_MEMBER)
									getRelationFromServer(-1);
								else
									loading.dismissLoading();
							} else {
								loading.dismissLoading();
							}
						} else {
							loading.dismissLoading();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loading.dismissLoading();
					}

					@Override
					public void onStart() {
						super.onStart();
						loading.setProMessage(getString(R.string.requestmember));
						loading.showLoading();
					}

					// The loading view is not closed here, which lets it stay visible through the
					// chained relationship request.
					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.content_left) {
			switchAllMember();
		} else if (id == R.id.content_right) {
			switchMyMember();
		} else if (id == R.id.bt_right) {
			// Only teacher mode sets a result. It uses BuildGroupActivity's result code, and
			// teacherMemberList is null if no teachers were loaded.
			if (memberType == Constants.TYPE_ADD_TEACHER) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("allMember", teacherMemberList);
				bundle.putSerializable("chooseList", chooseList);
				intent.putExtras(bundle);
				MemberActivity.this.setResult(
						BuildGroupActivity.buildResultCode, intent);
			}
			finish();
		}
	}

	private void switchAllMember() {
		layout_bg.setBackgroundResource(R.drawable.bg_allmember);
		title_left.setTextColor(BLACK);
		title_right.setTextColor(GRAY);

		type_choose = type_all;

		// Redraws the current adapter contents, which may still be the "my" list, tagged type_all,
		// until the refetch below replaces them.
		if (adapter != null && !adapter.getMemberList().isEmpty()) {
			adapter.setList(adapter.getMemberList(), type_all);
			adapter.notifyDataSetChanged();
		}
		
		getMembersFromServer();
	}

	private void switchMyMember() {
		layout_bg.setBackgroundResource(R.drawable.bg_mymember);
		title_left.setTextColor(GRAY);
		title_right.setTextColor(BLACK);

		// Set before the fetch, so row clicks return members even while the "my" list is still
		// loading.
		type_choose = type_my;

		getMyMemberFromServer();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on other tabs or in other modes are ignored. A "my" tab pick is recorded in the
		// group record cache by its IM id and returned with Constants.CHAT_MEMBERS.
		if (type_choose == type_my) {
			Intent intent = new Intent();
			MemberInfo info = (MemberInfo) adapter.getItem(position);
			recordDao.update(info.getImId());
			intent.putExtra("member", info);
			MemberActivity.this.setResult(Constants.CHAT_MEMBERS, intent);
			finish();
		}
	}
}
