/*
 * Drives LoginActivity from a logged-out state by typing a name and password and tapping login.
 * The success test reads the login request body, the stored user row, the static login fields, the
 * saved token, and the HostActivity intent that carries key_loginfrom back. The other tests check
 * that the server's refusal message is shown and that the form's four local errors send no
 * request. The last test checks that the screen can be paused, stopped and destroyed.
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
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.HostActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login: the checks of the form, the login against the server and where it returns. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		// Each test starts logged out, so isLogined or a stored user left from an earlier test
		// cannot satisfy its assertions.
		AccountTesting.loggedOut();
	}

	/**
	 * key_loginfrom comes back on the HostActivity intent after a successful login, so the tests
	 * pass the origin they later check.
	 */
	private static LoginActivity open(String loginFrom) {
		Intent intent = new Intent().putExtra("key_loginfrom", loginFrom);
		return Screens.start(LoginActivity.class, intent);
	}

	/**
	 * Fields are set and login clicked in one step, so every validation case runs the whole form
	 * check.
	 */
	private static void type(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.ed_username)).setText(name);
		((EditText) activity.findViewById(R.id.ed_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginStoresTheUserAndReturnsToTheStudyTab() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		LoginActivity activity = open("study");
		type(activity, "reader01", "secret1");
		StandIn.await(activity::isFinishing);

		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/login").get(0).bodyText());
		assertEquals("reader01", sent.getString("name"));
		// The password must be the Base64 of the typed text with the trailing newline trimmed, and
		// device the test IMEI.
		assertEquals(Base64.encodeToString("secret1".getBytes(), Base64.DEFAULT).trim(), sent.getString("password"));
		assertEquals("imei-test", sent.getString("device"));

		// The user is read back through CacheManager's user-info DAO, so it must have been
		// persisted.
		UserDataInfo stored = ((UserInfoDao) CacheManager.getInstance(activity)
				.getCacheDao(CacheManager.TYPE.USERINFO)).query();
		assertEquals("reader01", stored.getUserName());
		assertTrue(UserDataInfo.isLogined);
		assertEquals("1024", UserDataInfo.userId);
		assertEquals("token-reader01", SharedPreferencesTools.readUserToken(activity));
		// A successful login also requests listeningRecord, so at least one such request must
		// exist.
		assertTrue(StandIn.requests("api.example", "/service/user/listeningRecord").size() > 0);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("study", next.getStringExtra("key_loginfrom"));
	}

	@Test
	public void refusedLoginShowsTheServerMessage() {
		// The refused data answers the login with a failure, whose message must show in tv_error
		// while the screen stays open and logged out.
		StandIn.serve("src/test/data/account/refused");
		LoginActivity activity = open("");
		type(activity, "reader01", "wrong12");
		TextView error = (TextView) activity.findViewById(R.id.tv_error);
		StandIn.await(() -> error.getVisibility() == View.VISIBLE);

		assertEquals("用户名或密码错误", error.getText().toString());
		assertTrue(!activity.isFinishing());
		assertTrue(!UserDataInfo.isLogined);
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedBeforeSending() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		LoginActivity activity = open("");
		TextView error = (TextView) activity.findViewById(R.id.tv_error);
		// Each row is a name, a password and the error the form must show; name rows use a valid
		// password and password rows a valid name, so each row trips one check.
		String[][] cases = {
				{"", "secret1", activity.getString(R.string.notempty_username)},
				{"ab", "secret1", activity.getString(R.string.legal_username)},
				{"reader01", "", activity.getString(R.string.notempty_password)},
				{"reader01", "+abc12", activity.getString(R.string.legal_password)},
		};
		for (String[] c : cases) {
			type(activity, c[0], c[1]);
			assertEquals(c[2], error.getText().toString());
		}
		// None of the four cases may reach the server.
		assertEquals(0, StandIn.requests("api.example", "/service/user/login").size());
	}

	@Test
	public void closingTheScreenEndsItCleanly() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Running the whole lifecycle after setup must not throw, and the activity must then
		// report itself destroyed.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("key_loginfrom", ""))
				.setup().pause().stop().destroy().get();
		assertTrue(activity.isDestroyed());
	}
}
