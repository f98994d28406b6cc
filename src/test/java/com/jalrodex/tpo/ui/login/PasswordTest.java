/*
 * Robolectric tests of the forgotten-password and change-password screens against data served by
 * StandIn. They check both the JSON bodies recorded for each endpoint and the UI state afterwards.
 * The retrieve test walks RetrievePassWordActivity and then follows into ResetPassWordActivity.
 * The change tests log in with AccountTesting, then start ChangePassWordActivity with a passport
 * extra. b64 builds the expected password encoding and text fills one EditText.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.user.AccountTesting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password (code, then the new password) and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Expected passwords are Base64 of the default-charset bytes, and trim drops the line break
	 * that Base64.DEFAULT appends; "newpass1" gives "bmV3cGFzczE=".
	 */
	private static String b64(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.DEFAULT).trim();
	}

	private static void text(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCode() throws Exception {
		AccountTesting.loggedOut();
		StandIn.serve(StandIn.SAMPLE_DATA);
		RetrievePassWordActivity retrieve = Screens.start(RetrievePassWordActivity.class, new Intent());
		text(retrieve, R.id.ed_phonemail, "13800000001");
		retrieve.findViewById(R.id.btn_next).performClick();
		retrieve.findViewById(R.id.btn_sendcode).performClick();
		// Waits for exactly one sendCode request before parsing the first one, whose body must
		// carry the entered phone and type "2".
		StandIn.await(() -> StandIn.requests("api.example", "/service/user/sendCode").size() == 1);
		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/sendCode").get(0).bodyText());
		assertEquals("13800000001", sent.getString("userName"));
		assertEquals("2", sent.getString("type"));

		retrieve.findViewById(R.id.ed_code).requestFocus();
		text(retrieve, R.id.ed_code, "246810");
		retrieve.findViewById(R.id.btn_next).performClick();
		// Screens.follow returns the screen that the retrieve activity started, here the reset
		// screen.
		ResetPassWordActivity reset = Screens.follow(retrieve);

		text(reset, R.id.ed_password, "newpass1");
		// Two different password entries must leave the notsame_password text in tv_error.
		text(reset, R.id.ed_password2, "newpass2");
		reset.findViewById(R.id.btn_finish).performClick();
		assertEquals(reset.getString(R.string.notsame_password),
				((TextView) reset.findViewById(R.id.tv_error)).getText().toString());

		text(reset, R.id.ed_password2, "newpass1");
		reset.findViewById(R.id.btn_finish).performClick();
		StandIn.await(reset::isFinishing);
		// In the retrievePassword body, the new password is Base64-encoded while the code is sent
		// as plain text.
		sent = new JSONObject(StandIn.requests("api.example", "/service/user/retrievePassword").get(0).bodyText());
		assertEquals("13800000001", sent.getString("userName"));
		assertEquals(b64("newpass1"), sent.getString("password"));
		assertEquals("246810", sent.getString("code"));
	}

	@Test
	public void aChangedPasswordLogsOutAndOpensTheLogin() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Starts from the sample user being logged in, so the logout effects checked below are
		// visible.
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		ChangePassWordActivity change = Screens.start(ChangePassWordActivity.class,
				new Intent().putExtra("passport", "reader01@mail.example"));
		text(change, R.id.ed_old_password, "secret1");
		text(change, R.id.ed_new_password, "secret22");
		text(change, R.id.ed_new_password2, "secret22");
		change.findViewById(R.id.btn_finish).performClick();
		StandIn.await(change::isFinishing);

		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/changePassword").get(0).bodyText());
		assertEquals("reader01@mail.example", sent.getString("userName"));
		assertEquals(b64("secret1"), sent.getString("oldPassword"));
		assertEquals(b64("secret22"), sent.getString("password"));
		// A successful change logs out locally. The flag is false, the user id becomes
		// "imei-test", and the cached USERINFO row is either gone or has no user name.
		assertFalse(UserDataInfo.isLogined);
		assertEquals("imei-test", UserDataInfo.userId);
		UserDataInfo row = ((UserInfoDao) CacheManager.getInstance(change).getCacheDao(CacheManager.TYPE.USERINFO)).query();
		assertTrue(row == null || row.getUserName() == null);
		// After the logout, the login screen is the next started activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedChangeShowsTheMessageAndKeepsTheLogin() {
		StandIn.serve("src/test/data/account/refused-change");
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		ChangePassWordActivity change = Screens.start(ChangePassWordActivity.class,
				new Intent().putExtra("passport", "reader01@mail.example"));
		text(change, R.id.ed_old_password, "secret1");
		// The new password "abc12" is refused with the legal_password text before any
		// changePassword request is recorded.
		text(change, R.id.ed_new_password, "abc12");
		change.findViewById(R.id.btn_finish).performClick();
		TextView error = (TextView) change.findViewById(R.id.tv_error);
		assertEquals(change.getString(R.string.legal_password), error.getText().toString());
		assertEquals(0, StandIn.requests("api.example", "/service/user/changePassword").size());

		text(change, R.id.ed_new_password, "secret22");
		text(change, R.id.ed_new_password2, "secret22");
		change.findViewById(R.id.btn_finish).performClick();
		// The awaited refusal text comes from the refused-change data, and tv_error must show it
		// and be visible; after that, both the login and the screen remain.
		StandIn.await(() -> "原密码错误".equals(error.getText().toString()) && error.getVisibility() == View.VISIBLE);
		assertTrue(UserDataInfo.isLogined);
		assertFalse(change.isFinishing());
		// No activity is started, so a refused change does not send the user to the login screen.
		assertNull(shadowOf(change).getNextStartedActivity());
	}
}
