/*
 * Robolectric tests that drive the login screen against data served by StandIn and check which
 * screen opens after each kind of account. They also check that the login statics come back after
 * a restart and are wiped by a local logout. logIn always resets to logged out, types a name with
 * a fixed password, and reports the next started activity. restart nulls the UserDataInfo statics
 * before starting StartActivity.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.StartActivity;
import com.jalrodex.tpo.ui.user.AccountTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account types a login answer gives and where each leads, and the login state kept over a restart and cleared at logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

	/** Logs in through the login screen and gives the name of the screen opened after it, or null. */
	private static String logIn(String name) {
		// Resetting first means the second logIn call in the passport test starts from the same
		// logged-out point as the first.
		AccountTesting.loggedOut();
		LoginActivity login = Screens.start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.ed_username)).setText(name);
		((EditText) login.findViewById(R.id.ed_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Waits for the login screen to finish, so the answer has been handled before the next
		// started activity is read.
		StandIn.await(login::isFinishing);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Null means the login screen closed without starting any other screen.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aBoundAccountGoesNowhereElse() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		assertNull(logIn("reader01"));
	}

	@Test
	public void aTpoAccountWithoutPassportIsAskedToBindOne() {
		StandIn.serve("src/test/data/account/login-tpo-only");
		assertEquals(BindAppPassPortActivity.class.getName(), logIn("learner02"));
	}

	@Test
	public void aPassportAccountIsOfferedTheSyncOnlyTheFirstTime() {
		StandIn.serve("src/test/data/account/login-passport-only");
		assertEquals(SyncAccountActivity.class.getName(), logIn("13800000003"));
		// After the first passport login, the bind-hint flag stored for this name reads false, and
		// a second login with the same name opens nothing.
		assertFalse(SharedPreferencesTools.readShowIsBindHint(RuntimeEnvironment.getApplication(), "13800000003"));
		assertNull(logIn("13800000003"));
	}

	/** A new run of the app: the statics as a fresh process has them, then the start screen. */
	private static void restart() {
		// With the statics cleared first, any values asserted after the restart can only have been
		// restored by the start screen.
		UserDataInfo.userId = null;
		UserDataInfo.token = null;
		UserDataInfo.isLogined = false;
		Screens.start(StartActivity.class, new Intent());
	}

	@Test
	public void theLoginIsKeptOverARestartAndClearedAtLogout() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		logIn("reader01");
		restart();
		assertTrue(UserDataInfo.isLogined);
		assertEquals("1024", UserDataInfo.userId);
		assertEquals("token-reader01", UserDataInfo.token);

		LoginService.getInstance(RuntimeEnvironment.getApplication()).gotoLogoutLocal();
		assertFalse(UserDataInfo.isLogined);
		// The stored token reads back empty after the logout, so the next restart has no login to
		// restore.
		assertEquals("", SharedPreferencesTools.readUserToken(RuntimeEnvironment.getApplication()));
		restart();
		assertFalse(UserDataInfo.isLogined);
		// After that restart, the user id may be unset or equal to Constants.DeviceIMEI, and
		// either passes.
		assertTrue(UserDataInfo.userId == null || UserDataInfo.userId.equals(Constants.DeviceIMEI));
	}
}
