/*
 * Drives the group list, group detail and chat screens under Robolectric against the sample data,
 * with a user logged in by setUp. One test follows an official group from the list through its
 * detail screen to the chat. One joins a group from its detail screen and checks the membership
 * request. One seeds an unread group message and checks that the mine tab marks it and that
 * opening it clears the unread records.
 */
package com.jalrodex.tpo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.jalrodex.tpo.chat.ChatTesting;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Group list with tabs, group detail and join (GroupListActivity from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {
	private Application app;

	@Before
	public void setUp() {
		// Reset comes first, then the sample data is served, so the login below talks to the
		// served data; the assert stops the test early if login fails.
		ChatTesting.reset();
		StandIn.serve(StandIn.SAMPLE_DATA);
		app = RuntimeEnvironment.getApplication();
		assertTrue(ChatTesting.login(app));
	}

	@Test
	public void officialGroupOpensItsDetailAndAMemberGoesOnToTheChat() {
		// The organization extra selects whose groups load; the await waits until the adapter is
		// set and holds exactly one row, because the list fills after the start returns.
		GroupListActivity list = Screens.start(GroupListActivity.class,
				new Intent(app, GroupListActivity.class).putExtra("organization", 2));
		ListView groups = (ListView) list.findViewById(R.id.group_list);
		StandIn.await(() -> groups.getAdapter() != null && groups.getCount() == 1);
		// the official tab lists type 1 only
		assertEquals("TOEFL 21", ((GroupInfo) groups.getItemAtPosition(0)).getName());

		// Screens.follow takes the activity that the row click started and casts it to the detail
		// screen.
		shadowOf(groups).performItemClick(0);
		GroupDetailActivity detail = Screens.follow(list);
		Button action = (Button) detail.findViewById(R.id.add_group);
		// The button reads startchat rather than add_group only once membership is known, so the
		// same click opens the chat instead of joining.
		StandIn.await(() -> app.getString(R.string.startchat).equals(action.getText().toString()));
		assertEquals("teacher3", ((android.widget.TextView) detail.findViewById(R.id.group_master)).getText().toString());

		action.performClick();
		ChatActivity chat = Screens.follow(detail);
		// The chat screen shows the group's name in its content view.
		assertEquals("TOEFL 21", ((android.widget.TextView) chat.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void joiningAGroupPostsTheMembershipAndOpensTheChat() {
		// The group is built by hand and passed as the groupInfo extra, so no list load is
		// involved.
		GroupInfo tu = new GroupInfo();
		tu.setId(8);
		tu.setName("Tu class");
		tu.setIMGroupId("g8");
		tu.setType(2);
		GroupDetailActivity detail = Screens.start(GroupDetailActivity.class,
				new Intent(app, GroupDetailActivity.class).putExtra("groupInfo", tu));
		Button action = (Button) detail.findViewById(R.id.add_group);
		// the sample data holds no members of group 8: not a member yet
		StandIn.await(() -> !StandIn.requests("chat.example", "/chat/service/group/8/users").isEmpty()
				&& app.getString(R.string.add_group).equals(action.getText().toString()));

		action.performClick();
		// The detail screen finishes after the join, and only then is the recorded join request
		// read.
		StandIn.await(() -> detail.isFinishing());
		StandInServer.Request join = StandIn.requests("chat.example", "/chat/service/group/join").get(0);
		// The body is checked as text for both ids rather than parsed.
		assertTrue(join.bodyText().contains("\"userId\":5"));
		assertTrue(join.bodyText().contains("\"groupId\":8"));
		assertEquals(ChatActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mineTabMarksAGroupWithUnreadMessagesUntilItIsOpened() {
		// The unread record must exist before the list opens, so the await holds until the record
		// dao reports it.
		ChatTesting.receiveGroupText("im3", "homework is up");
		StandIn.await(() -> !recordDao().queryAllUnread().isEmpty());

		GroupListActivity list = Screens.start(GroupListActivity.class,
				new Intent(app, GroupListActivity.class).putExtra("organization", 2));
		TabHost tabs = (TabHost) list.findViewById(android.R.id.tabhost);
		// Tab index 2 is the mine tab; idling the main looper lets the tab's content attach before
		// the list is looked up inside realtabcontent.
		tabs.setCurrentTab(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView mine = (ListView) list.findViewById(R.id.realtabcontent).findViewById(R.id.group_list);
		// getChildCount rather than getCount is used because the unread marker is read from a
		// laid-out row view.
		StandIn.await(() -> mine.getAdapter() != null && mine.getChildCount() == 1);
		assertEquals(View.VISIBLE, mine.getChildAt(0).findViewById(R.id.unread).getVisibility());

		shadowOf(mine).performItemClick(0);
		// No await here: the unread record is already gone straight after the click.
		assertTrue(recordDao().queryAllUnread().isEmpty());
		assertEquals(ChatActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Casts the cache dao for GRECORD to its concrete type.
	 */
	private GroupRecordDao recordDao() {
		return (GroupRecordDao) CacheManager.getInstance(app).getCacheDao(CacheManager.TYPE.GRECORD);
	}
}
