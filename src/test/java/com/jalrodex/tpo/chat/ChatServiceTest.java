/*
 * Drives chat login against StandIn's sample data, then the receive and logout path. Login posts
 * the student's name to the token endpoint and sets the current user. An incoming group text is
 * stored unread in the group record table and announced by a broadcast. Logout leaves the IM
 * client disconnected. Each test starts from ChatTesting.reset so that no singleton still holds an
 * earlier test's application.
 */
package com.jalrodex.tpo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.model.GRecordInfo;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.rong.imlib.RongIMClient;
import server.StandInServer;

/** IM login, receive and logout (ChatService, MessageReceive). */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
	/**
	 * Gives the failing-login test an empty directory to serve in place of the sample data.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() {
		// Must run before any getInstance call below, so that those singletons bind to this test's
		// application.
		ChatTesting.reset();
		StandIn.serve(StandIn.SAMPLE_DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void incomingMessageIsStoredUnreadAndBroadcast() {
		assertTrue(ChatTesting.login(app));
		List<StandInServer.Request> sent = StandIn.requests("chat.example", "/chat/service/token");
		assertEquals(1, sent.size());
		// The token request must name the logged-in student, and exactly one request is sent per
		// login.
		assertTrue(sent.get(0).bodyText().contains("\"name\":\"student5\""));
		assertEquals("im5", UserInfoUtil.getInstance(app).getCurrentUser().getImId());

		ChatTesting.receiveGroupText("im3", "see you at nine");
		// Receipt handling finishes on the main looper, so it is idled before the table and
		// broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();

		GroupRecordDao records = (GroupRecordDao) CacheManager.getInstance(app).getCacheDao(CacheManager.TYPE.GRECORD);
		List<GRecordInfo> stored = records.query("g7");
		assertEquals(1, stored.size());
		assertEquals("see you at nine", stored.get(0).getContent());
		// Group id 7 comes from the extra "7" that receiveGroupText sets, while the record is
		// keyed by the IM group "g7".
		assertEquals(7, stored.get(0).getGroupId());
		assertEquals("im3", stored.get(0).getSendUserId());
		assertEquals("http://chat.example/head/im3.png", stored.get(0).getUserImg());
		// Nothing opened the chat, so the single stored message stays unread.
		assertEquals(1, records.queryAllUnread().size());

		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("action_group_msg", broadcast.getAction());
		// The broadcast carries the group id as text, the same "7" as the message extra.
		assertEquals("7", broadcast.getStringExtra("extra"));

		ChatService.getInstance(app).logout();
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
				RongIMClient.getInstance().getCurrentConnectionStatus());
	}

	@Test
	public void loginFailsWithoutATokenAndKeepsNoUser() throws Exception {
		// a server with no token answers the POST with a plain {"code":200}
		StandIn.serve(tmp.newFolder().getPath());
		assertFalse(ChatTesting.login(app));
		// A failed login must leave no current user behind.
		assertEquals(null, UserInfoUtil.getInstance(app).getCurrentUser());
	}
}
