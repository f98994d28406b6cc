/*
 * Starts PersonalDataActivity with a high extra of 200 after a login through AccountTesting. It
 * clicks the screen's controls, then checks the requests StandIn recorded and the local state left
 * in UserDataInfo, SharedPreferencesTools and the CacheManager DAOs. open logs in the sample user
 * and then starts the screen. users reaches the USERINFO DAO, whose query gives the saved user
 * row. Most tests wait for the screen to finish before reading requests; the phone test instead
 * asserts that nothing was sent and the screen stays open.
 */
package com.jalrodex.tpo.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ListenRecordIncrementDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal data screen: logout, editing the profile with a new head image, the share entry. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

	private static PersonalDataActivity open() {
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		return Screens.start(PersonalDataActivity.class, new Intent().putExtra("high", 200));
	}

	private static UserInfoDao users(android.content.Context context) {
		return (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
	}

	@Test
	public void logoutSendsTheListenRecordsThenClearsTheLocalState() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		PersonalDataActivity data = open();
		// earlier tests of this run may have counted listening time: it is saved and dropped first
		ListenRecordStatistics.saveListenRecordTime(data);
		((ListenRecordIncrementDao) CacheManager.getInstance(data).getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT)).delete();
		// 42 is counted and saved, so the first listening record sent must carry count 42 and type
		// LISTEN.
		ListenRecordStatistics.countListenTime(42);
		ListenRecordStatistics.saveListenRecordTime(data);

		data.findViewById(R.id.bt_Logout).performClick();
		// Logout is done once the screen is finishing; the requests are read only after that.
		StandIn.await(data::isFinishing);

		List<StandInServer.Request> records = StandIn.requests("api.example", "/service/user/listeningRecord");
		// The record body is a JSON array; only its first object is checked.
		JSONObject record = new JSONArray(records.get(0).bodyText()).getJSONObject(0);
		assertEquals(42, record.getInt("count"));
		assertEquals(ListenRecordStatistics.LISTEN, record.getInt("type"));
		// Exactly one logout request.
		assertEquals(1, StandIn.requests("api.example", "/service/user/logout").size());

		// After logout the user is not logged in, the user id is the device id again and the token
		// is empty.
		assertFalse(UserDataInfo.isLogined);
		assertEquals(Constants.DeviceIMEI, UserDataInfo.userId);
		assertEquals("", SharedPreferencesTools.readUserToken(data));
		UserDataInfo row = users(data).query();
		// Either no user row is left or it has no user name.
		assertTrue(row == null || row.getUserName() == null);
		ListenRecordIncrementDao increments = (ListenRecordIncrementDao) CacheManager.getInstance(data)
				.getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT);
		// No listening increments are left.
		assertTrue(increments.queryAll().isEmpty());
	}

	@Test
	public void theProfileIsSavedWithTheUploadedHeadImage() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		PersonalDataActivity data = open();
		assertEquals("Reader", ((EditText) data.findViewById(R.id.nick_name)).getText().toString());
		// These bytes are written as head.jpg and must reach the upload unchanged, compared byte
		// for byte.
		byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
		// The head image is put in the folder that createImageFolder returns before commit is
		// clicked.
		try (FileOutputStream out = new FileOutputStream(new File(FileOperate.createImageFolder(), "head.jpg"))) {
			out.write(image);
		}
		((EditText) data.findViewById(R.id.nick_name)).setText("小读者");
		((EditText) data.findViewById(R.id.phone_num)).setText("13900000009");

		data.findViewById(R.id.commit).performClick();
		StandIn.await(data::isFinishing);

		// The upload is the /head/ request whose path ends in .jpg; its path, prefixed with the
		// storage host's URL, must be the avatar sent to updateInfo and saved in the user row.
		StandInServer.Request upload = StandIn.requests("word.oss-cn-hangzhou.aliyuncs.com", "/head/").stream()
				.filter(r -> r.path.endsWith(".jpg")).findFirst().get();
		assertArrayEquals(image, upload.body);
		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/updateInfo").get(0).bodyText());
		assertEquals("小读者", sent.getString("nickname"));
		assertEquals("13900000009", sent.getString("phone"));
		assertEquals("http://word.oss-cn-hangzhou.aliyuncs.com" + upload.path, sent.getString("avatar"));
		UserDataInfo row = users(data).query();
		assertEquals("小读者", row.getNickName());
		assertEquals(sent.getString("avatar"), row.getHeadImg());
	}

	@Test
	public void aMalformedPhoneIsRefusedBeforeSending() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		PersonalDataActivity data = open();
		((EditText) data.findViewById(R.id.phone_num)).setText("12345");
		data.findViewById(R.id.commit).performClick();
		StandIn.await(() -> "手机格式有误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, StandIn.requests("api.example", "/service/user/updateInfo").size());
		assertFalse(data.isFinishing());
	}

	@Test
	public void theRewardEntryOpensTheShareScreenOfTheRunningActivity() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		PersonalDataActivity data = open();
		data.findViewById(R.id.get_prize).performClick();
		// Waits until an activity start is recorded before taking it.
		StandIn.await(() -> shadowOf(data).peekNextStartedActivity() != null);
		Intent next = shadowOf(data).getNextStartedActivity();
		assertEquals(ShareContentActivity.class.getName(), next.getComponent().getClassName());
		// The share screen gets activityId "7" inside the "bundle" extra.
		assertEquals("7", next.getBundleExtra("bundle").getString("activityId"));
	}

	@Test
	public void aPassportAccountSyncsItsTpoAccountFromTheDataScreenOnce() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		// A login answer with a passport only is used instead of SAMPLE_USER, so the screen is
		// started here rather than through open.
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), "src/test/data/account/login-passport-only/api.example/service/user/login.post.json");
		PersonalDataActivity data = Screens.start(PersonalDataActivity.class, new Intent().putExtra("high", 200));
		// tv_sycn_record shows the sync dialog; syncForm finds its form, which is filled in and
		// confirmed with tv_yes.
		data.findViewById(R.id.tv_sycn_record).performClick();
		View form = syncForm();
		((EditText) form.findViewById(R.id.ed_username)).setText("reader01");
		((EditText) form.findViewById(R.id.ed_password)).setText("secret1");
		form.findViewById(R.id.tv_yes).performClick();
		StandIn.await(() -> data.getString(R.string.sycn_success).equals(ShadowToast.getTextOfLatestToast()));

		// The bind request pairs the logged-in passport 13800000003 with the entered name
		// reader01.
		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/bindPassport").get(0).bodyText());
		assertEquals("13800000003", sent.getString("passport"));
		assertEquals("reader01", sent.getString("name"));
		// After a successful sync, a second click must show no new dialog, so the count of shown
		// dialogs stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		data.findViewById(R.id.tv_sycn_record).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** The sync dialog's form among the dialogs shown. */
	private static View syncForm() {
		// Each shown dialog's decor view is searched for tv_yes and the first that has it is
		// returned; if none has it, the test fails.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View form = dialog.getWindow().getDecorView();
			if (form.findViewById(R.id.tv_yes) != null) {
				return form;
			}
		}
		throw new AssertionError("no sync dialog");
	}
}
