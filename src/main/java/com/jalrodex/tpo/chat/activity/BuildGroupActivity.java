/*
 * Collects a group name, a group type and two member lists, asks the server to create the group,
 * and hands the created group back to the screen that started this one. Tapping an add row sets
 * the static addType and opens MemberActivity. The picker's result refills admin_memberList or
 * teacher_memberList, and that list is redrawn as a row of avatars. The submit button checks the
 * name and the admin list, turns both lists into JSON arrays and sends them through RequestGroup,
 * with the loading dialog shown while the request runs. On success the parsed group is returned
 * through setResult and the screen closes.
 */
package com.jalrodex.tpo.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.MathCount;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.chat.widget.CircleImageView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建群聊
 */
public class BuildGroupActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	private String TAG = "BuildGroupActivity";
	private LinearLayout layout_admin_img, layout_teacher_img;
	private RelativeLayout layout_add_admin, layout_add_teach;

	private EditText edit_name;
	private RadioButton radio_21, radio_tu;
	private ArrayList<MemberInfo> admin_memberList, teacher_memberList;

	/**
	 * Set to Constants.GROUP_TYPE_21 in initView before any click can happen; after that only the
	 * two radio buttons change it.
	 */
	private int groupType = 0;

	/**
	 * The member picker must return this result code; onActivityResult ignores a result with any
	 * other code.
	 */
	public static int buildResultCode = 11;
	/**
	 * Static, so every instance shares it; it records which list the next picker result belongs to
	 * and must be set before the picker starts.
	 */
	public static int addType = 0;
	public static int addTeacher = 2, addAdmin = 1;
	private int buildRequestCode = 10;
	private ChatLoadingControl loading;
	/**
	 * Upper limit for the group name, measured with MathCount.calculateLength in afterTextChanged.
	 */
	private final int MAX_COUNT = 8;
	/**
	 * Trimmed text of the name field, taken at submit, so the response handler names the created
	 * group with the same value that was sent.
	 */
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_group);
		initTitle();
		initView();
		// The member lists are created before any picker result can arrive, so onActivityResult
		// and submit never find them null.
		initData();

	}

	private void initTitle() {
		ImageButton btBack = (ImageButton) findViewById(R.id.bt_back);
		TextView title = (TextView) findViewById(R.id.content);
		ImageButton btRight = (ImageButton) findViewById(R.id.bt_right);

		title.setText(getString(R.string.buildgroup));
		btRight.setVisibility(View.VISIBLE);
		btRight.setBackgroundResource(R.drawable.chat_icon_submit);

		btBack.setOnClickListener(this);
		btRight.setOnClickListener(this);
	}

	private DisplayImageOptions options;

	private void initView() {
		loading = new ChatLoadingControl(BuildGroupActivity.this,
				getString(R.string.buildinggroup));
		layout_add_admin = (RelativeLayout) findViewById(R.id.layout_add_admin);
		layout_add_teach = (RelativeLayout) findViewById(R.id.layout_add_teach);

		layout_admin_img = (LinearLayout) findViewById(R.id.admin_img);
		layout_teacher_img = (LinearLayout) findViewById(R.id.teach_img);

		edit_name = (EditText) findViewById(R.id.edit_name);
		radio_21 = (RadioButton) findViewById(R.id.radio_21);
		radio_tu = (RadioButton) findViewById(R.id.radio_tu);
		// The group type starts as GROUP_TYPE_21 until the other radio button is tapped.
		groupType = Constants.GROUP_TYPE_21;
		radio_21.setOnClickListener(this);
		radio_tu.setOnClickListener(this);

		layout_add_admin.setOnClickListener(this);
		layout_add_teach.setOnClickListener(this);

		edit_name.addTextChangedListener(this);

		// Avatars show the default head image while loading or when the URL is empty, and are
		// cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(false).build();
		// The shared ImageLoader is set up with its default configuration here, before
		// getImageView first uses it.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));

	}

	private void initData() {
		admin_memberList = new ArrayList<MemberInfo>();
		teacher_memberList = new ArrayList<MemberInfo>();
	}

	/**
	 * Removes every avatar and adds one per member, so the row always matches the list passed in.
	 */
	private void initMemberAdminView(ArrayList<MemberInfo> memberList) {

		layout_admin_img.removeAllViews();
		for (int i = 0; i < memberList.size(); i++) {
			layout_admin_img.addView(getImageView(memberList.get(i)));
		}
	}

	private void initTeacherView(ArrayList<MemberInfo> memberList) {

		layout_teacher_img.removeAllViews();
		for (int i = 0; i < memberList.size(); i++) {
			layout_teacher_img.addView(getImageView(memberList.get(i)));
		}
	}

	/**
	 * 动态布局图片
	 */
	private CircleImageView getImageView(MemberInfo member) {
		CircleImageView img = new CircleImageView(this);
		// Each avatar is 90 by 90 pixels, because LayoutParams sizes are in pixels, with 10 px
		// side margins and a 20 px top margin.
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(90, 90);
		clp.setMargins(10, 20, 10, 0);
		img.setLayoutParams(clp);
		ImageLoader.getInstance().displayImage(member.getHeadImg(), img,
				options); // 显示图片
		return img;

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.bt_right) {
			ChatLog.v(TAG, "submit");
			buildChatGroup(admin_memberList, teacher_memberList);
		} else if (id == R.id.layout_add_admin) {

			// addType tells onActivityResult which list to refill; the same value goes to the
			// picker as the "addType" extra.
			addType = addAdmin;
			// The list is emptied when the picker returns a result, so that result replaces the
			// earlier choice instead of adding to it.
			intent = new Intent(BuildGroupActivity.this, MemberActivity.class);
			bundle = new Bundle();
			// Both add rows open the picker with TYPE_ADD_TEACHER; only addType tells admins apart
			// from teachers.
			intent.putExtra("memberType", Constants.TYPE_ADD_TEACHER);
			intent.putExtra("addType", addAdmin);

			intent.putExtras(bundle);
			startActivityForResult(intent, buildRequestCode);

		} else if (id == R.id.layout_add_teach) {
			addType = addTeacher;
			intent = new Intent(BuildGroupActivity.this, MemberActivity.class);
			bundle = new Bundle();
			intent.putExtras(bundle);
			intent.putExtra("memberType", Constants.TYPE_ADD_TEACHER);
			intent.putExtra("addType", addTeacher);
			startActivityForResult(intent, buildRequestCode);

		} else if (id == R.id.radio_21) {
			// The two radio buttons are kept exclusive by hand: each tap unchecks the other one.
			radio_tu.setChecked(false);
			radio_21.setChecked(true);
			groupType = Constants.GROUP_TYPE_21;

		} else if (id == R.id.radio_tu) {
			radio_21.setChecked(false);
			radio_tu.setChecked(true);
			groupType = Constants.GROUP_TYPE_TU;

		}
	}

	/**
	 * 选择成员后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ChatLog.v(TAG, "onActivityResult");
		// Both codes must match, so a cancelled picker or any other request leaves the lists
		// unchanged.
		if (requestCode == buildRequestCode && resultCode == buildResultCode) {
			Bundle bundle = data.getExtras();
			// chooseList holds positions in allMember, not member ids; for example, [0, 3] selects
			// allMember entries 0 and 3.
			ArrayList<Integer> chooseList = (ArrayList<Integer>) bundle
					.getSerializable("chooseList");
			ArrayList<MemberInfo> allMember = (ArrayList<MemberInfo>) bundle
					.getSerializable("allMember");

			if (addType == addAdmin) {
				admin_memberList.clear();
			} else if (addType == addTeacher) {
				teacher_memberList.clear();
			}
			for (int i = 0; i < chooseList.size(); i++) {
				int potion = chooseList.get(i);
				String chooseUserName = allMember.get(potion).getName();
				if (addType == addAdmin) {

					// A member is skipped when one with the same name is already listed, and the
					// admin list stops at five, so a sixth or later choice is dropped.
					if (!isContainsss(admin_memberList, chooseUserName)
							&& admin_memberList.size() < 5) {
						admin_memberList.add(allMember.get(potion));
					}
				} else if (addType == addTeacher) {

					// Teachers are deduplicated by name but have no count limit.
					if (!isContainsss(teacher_memberList, chooseUserName)) {
						teacher_memberList.add(allMember.get(potion));
					}
				}

			}

			if (addType == addAdmin) {
				initMemberAdminView(admin_memberList);
			} else if (addType == addTeacher) {
				initTeacherView(teacher_memberList);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scans the list in order and compares names with equals; an empty list gives false. Every
	 * listed member's name must be non-null.
	 */
	public boolean isContainsss(ArrayList<MemberInfo> memberList, String name) {
		boolean isHave = false;

		for (int i = 0; i < memberList.size(); i++) {
			if (memberList.get(i).getName().equals(name)) {
				isHave = true;
				break;
			}
		}
		return isHave;
	}

	/**
	 * Nothing is sent when the trimmed name is empty or the admin list is empty; a toast explains
	 * why. The teacher list may be empty.
	 */
	private void buildChatGroup(ArrayList<MemberInfo> admin_memberList,
			ArrayList<MemberInfo> teacher_memberList) {
		JSONArray array_admin = new JSONArray();
		JSONArray array_teacher = new JSONArray();
		this.groupName = edit_name.getText().toString().trim();
		if (groupName.isEmpty()) {
			Toast.makeText(this, getString(R.string.notemptygroupname),
					Toast.LENGTH_SHORT).show();
		} else if (admin_memberList == null || admin_memberList.isEmpty()) {
			Toast.makeText(this, getString(R.string.addadminorteacher),
					Toast.LENGTH_SHORT).show();

		} else {
			try {
				// Each member becomes an object with the keys name, nickname and portraitUri,
				// filled from getName, getNickName and getHeadImg.
				for (int i = 0; i < admin_memberList.size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("name", admin_memberList.get(i).getName());
					obj.put("nickname", admin_memberList.get(i).getNickName());
					obj.put("portraitUri", admin_memberList.get(i).getHeadImg());
					array_admin.put(obj);
				}

				for (int i = 0; i < teacher_memberList.size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("name", teacher_memberList.get(i).getName());
					obj.put("nickname", teacher_memberList.get(i).getNickName());
					obj.put("portraitUri", teacher_memberList.get(i)
							.getHeadImg());
					array_teacher.put(obj);
				}
			} catch (Exception e) {
				// A JSON error is only logged; the request is still sent with the entries added
				// before the error.
				ChatLog.v(TAG, "buildChatGroup  Exception e = " + e.toString());
			}

			buildChatGroup(admin_memberList, teacher_memberList, array_admin,
					array_teacher);
		}
	}

	private void buildChatGroup(ArrayList<MemberInfo> admin_memberList,
			ArrayList<MemberInfo> teacher_memberList, JSONArray array_admin,
			JSONArray array_teacher) {
		// The current user becomes the owner; the organisation is the fixed
		// Constants.ORGANIZATIONID_TOUFU, and the argument after the owner id is an empty string.
		int ownerId = UserInfoUtil.getInstance(this).getCurrentUser().getId();
		RequestGroup.getInstance(this).buildChatGroup(groupName, Constants.ORGANIZATIONID_TOUFU, groupType,
				ownerId, "", array_admin, array_teacher,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The response bytes are decoded with the platform default charset before
						// parsing.
						String content = new String(arg2);
						GroupInfo groupInfo = ParseGroup.parseGroup(content);
						// A null parse result is treated as the name already being taken, so the
						// user sees that message and stays on this screen.
						if (groupInfo != null) {
							ChatLog.v(TAG, "buildChatGroup onSuccess content = "
									+ content);
							// The local name replaces whatever name the response carried.
							groupInfo.setName(groupName);
							updateGroupList(groupInfo);
						} else {
							Toast.makeText(BuildGroupActivity.this,
									getString(R.string.groupnameexist),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A failure is only logged; the user gets no message, and onFinish still
						// dismisses the dialog.
						ChatLog.v(TAG, "buildChatGroup onFailure arg0  = "
								+ arg0);

					}

					@Override
					public void onStart() {
						super.onStart();
						// onStart and onFinish bracket the request, so the dialog closes after
						// both success and failure.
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
	 * Returns the new group under the "buildGroup" extra with ToeflGroupActivity.toeflResultCode,
	 * then closes this screen.
	 */
	private void updateGroupList(GroupInfo groupInfo) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("buildGroup", groupInfo);
		intent.putExtras(bundle);
		this.setResult(ToeflGroupActivity.toeflResultCode, intent);
		this.finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable str) {
		// The cursor positions are saved first because each deletion removes the character just
		// before the cursor.
		int selectionStart = edit_name.getSelectionStart();
		int selectionEnd = edit_name.getSelectionEnd();

		// The listener is detached while trimming; otherwise each delete would call
		// afterTextChanged again.
		edit_name.removeTextChangedListener(this);
		// Example: with the cursor at the end, typing a character that pushes the measured length
		// past 8 deletes that character and moves the cursor back one place, repeating until the
		// length is 8 or less.
		while (MathCount.calculateLength(str.toString()) > MAX_COUNT) {
			// 当输入字符个数超过限制的大小时，进行截断操作
			str.delete(selectionStart - 1, selectionEnd);
			selectionStart--;
			selectionEnd--;
		}

		// The cursor goes back to where trimming stopped before the listener is attached again.
		edit_name.setSelection(selectionStart);
		edit_name.addTextChangedListener(this);
	}

}
