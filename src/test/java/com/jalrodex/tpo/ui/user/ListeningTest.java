/*
 * Exercises listening counts through saveLocalLinsten and saveAllListenData on
 * UserProtocolActivity, which touch Constants, SharedPreferencesTools and UserListeningDao. Those
 * counts are then sent by a later login. logIn drives the real LoginActivity against the served
 * data and waits for it to finish. The second test stores a listening answer through
 * updateUserListening, then walks the personal home, today's listening and rank screens by
 * following each started activity.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.JsonParseUser;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.ui.login.UserProtocolActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;

/** Counting listening while logged in, sending it at the next login, and the legacy personal home and rank screens. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

	private static void logIn() {
		LoginActivity login = Screens.start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.ed_username)).setText("reader01");
		((EditText) login.findViewById(R.id.ed_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing marks the end of the login.
		StandIn.await(login::isFinishing);
	}

	@Test
	public void listeningIsCountedOnlyLoggedInAndSentAtTheNextLogin() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Logged out first; a save with no user must leave the counter at 0.
		AccountTesting.loggedOut();
		Constants.localCount = 0;
		UserProtocolActivity screen = Screens.start(UserProtocolActivity.class, new Intent());
		screen.saveLocalLinsten();
		assertEquals(0, Constants.localCount);

		logIn();
		// Two saves after login give local and today preference counts of 2.
		screen.saveLocalLinsten();
		screen.saveLocalLinsten();
		screen.saveAllListenData();
		assertEquals(2, SharedPreferencesTools.readLoaclCount(screen));
		assertEquals(2, SharedPreferencesTools.readTodayCount(screen));
		// The database row's today count for the user is expected to be 7, not the 2 held in
		// preferences.
		assertEquals(7, UserListeningDao.getInstance().findUserListen(UserDataInfo.userId).getTodayListenCount());

		// A second login sends the saved counts.
		logIn();
		List<StandInServer.Request> sent = StandIn.requests("api.example", "/service/user/listening");
		// Requests that are not POST, or whose path is not exactly /service/user/listening, are
		// dropped before the last one is taken.
		sent.removeIf(r -> !r.method.equalsIgnoreCase("POST") || !r.path.equals("/service/user/listening"));
		JSONObject last = new JSONObject(sent.get(sent.size() - 1).bodyText());
		// The last upload carries count and totalCount 2, and both preference counters read 0
		// afterwards.
		assertEquals(2, last.getInt("count"));
		assertEquals(2, last.getInt("totalCount"));
		assertEquals(0, SharedPreferencesTools.readLoaclCount(screen));
		assertEquals(0, SharedPreferencesTools.readTodayCount(screen));
	}

	@Test
	public void thePersonalHomeOpensTodaysListeningAndRankWithoutGuestEntries() throws Exception {
		// Only the rank data folder is served here, not the sample data.
		StandIn.serve("src/test/data/account/rank");
		UserDataInfo user = AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		String answer = new String(Files.readAllBytes(Paths.get(
				"src/test/data/account/rank/api.example/service/user/listening.post.json")), StandardCharsets.UTF_8);
		// The listening answer is parsed and stored before the home screen opens; the screens
		// below show "5" and "240" from it.
		RequestUserInfo.getInstance(RuntimeEnvironment.getApplication()).updateUserListening(JsonParseUser.parseUserListen(answer));

		// The user returned by loggedIn is passed as the UserDataInfo extra, so its name reader01
		// is shown.
		PersonalHomePageActivity home = Screens.start(PersonalHomePageActivity.class, new Intent().putExtra("UserDataInfo", user));
		assertEquals("reader01", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("5", ((TextView) home.findViewById(R.id.tv_listenCount)).getText().toString());
		home.findViewById(R.id.layout_listen).performClick();
		ToadyListenActivity today = Screens.follow(home);
		assertEquals("5", ((TextView) today.findViewById(R.id.tv_listenCount)).getText().toString());
		assertEquals("240", ((TextView) today.findViewById(R.id.tv_ljlistenCount)).getText().toString());
		today.findViewById(R.id.img_rank).performClick();
		ToadyRankActivity rank = Screens.follow(today);

		assertEquals("12名", ((TextView) rank.findViewById(R.id.tv_my_rank)).getText().toString());
		ListView list = (ListView) rank.findViewById(R.id.listview);
		StandIn.await(() -> list.getAdapter() != null);
		// Two rows are expected, the second named top04; per the test name, no guest entries are
		// listed.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("top04", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_user_name))
				.getText().toString());
	}
}
