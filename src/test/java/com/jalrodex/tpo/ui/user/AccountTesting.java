package com.jalrodex.tpo.ui.user;

import android.content.Context;
import android.content.Intent;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.UserProtocolActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Test helper for the account tests: a guest device, or the state a login leaves, set by the app's own login code. */
public final class AccountTesting {

	/** The sample login answer: a bound account (user name and passport). */
	public static final String SAMPLE_USER = "stubs/server/data/api.example/service/user/login.post.json";

	private AccountTesting() {
	}

	/**
	 * Anonymous device: no user, the device id as user id. LoginService and RequestUserInfo keep the first
	 * context they are given (in the app, a screen of the same run); they are dropped here so that a test's
	 * screens, not an earlier test's, get their results.
	 */
	public static void loggedOut() {
		Constants.DeviceIMEI = "imei-test";
		UserDataInfo.userId = Constants.DeviceIMEI;
		UserDataInfo.isLogined = false;
		RequestUserInfo.instance = null;
		try {
			Field service = LoginService.class.getDeclaredField("mInstance");
			service.setAccessible(true);
			service.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in the user of the given login answer as LoginService.collectData does, without the network. */
	public static UserDataInfo loggedIn(Context context, String loginAnswer) {
		loggedOut();
		// The app's database helper takes its context from the last screen made, so one is made first.
		if (BaseFragmentActivity.instance == null) {
			Screens.start(UserProtocolActivity.class, new Intent());
		}
		try {
			String json = new String(Files.readAllBytes(Paths.get(loginAnswer)), StandardCharsets.UTF_8);
			UserDataInfo user = JsonParse.parseUserInfo(json);
			RequestUserInfo.getInstance(context).getStudyWordMessage(user);
			SharedPreferencesTools.saveUserToken(context, user.getToken());
			return user;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
