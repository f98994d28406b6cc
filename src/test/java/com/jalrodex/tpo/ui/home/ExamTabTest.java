package com.jalrodex.tpo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.chat.ChatTesting;
import com.jalrodex.tpo.chat.activity.ChatActivity;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exam hub (ForExamFragment in HostActivity's exam tab) and my study groups (PrivateHomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class ExamTabTest {
	private Application app;

	@Before
	public void setUp() {
		ChatTesting.reset();
		StandIn.serve(StandIn.SAMPLE_DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void examTabShowsMyGroupsWithTheirUnreadCountAndOpensTheChat() {
		assertTrue(ChatTesting.login(app));
		ChatTesting.receiveGroupText("im3", "class at nine");
		ChatTesting.receiveGroupText("im3", "bring TPO 20");
		StandIn.await(() -> records().queryAllUnread().size() == 2);

		HostActivity host = Screens.start(HostActivity.class, new Intent(app, HostActivity.class));
		host.findViewById(R.id.rl_exam).performClick();
		idle();
		assertEquals(View.VISIBLE, host.findViewById(R.id.exam_unread).getVisibility());

		host.findViewById(R.id.rl_home).performClick();
		ListView groups = (ListView) host.findViewById(R.id.group_list);
		StandIn.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		shadowOf(groups).populateItems();
		View row = groups.getChildAt(1);
		assertEquals("TOEFL 21", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.exam_unread)).getText().toString());

		shadowOf(groups).performItemClick(1);
		assertTrue(records().queryAllUnread().isEmpty());
		assertEquals(ChatActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGroupPageReloadsWhenSelectedAgainAfterLogin() {
		HostActivity host = Screens.start(HostActivity.class, new Intent(app, HostActivity.class));
		host.findViewById(R.id.rl_exam).performClick();
		idle();
		host.findViewById(R.id.rl_home).performClick();
		idle();
		ListView groups = (ListView) host.findViewById(R.id.group_list);
		assertEquals(0, groups.getAdapter().getCount());

		assertTrue(ChatTesting.login(app));
		host.findViewById(R.id.rl_find).performClick();
		host.findViewById(R.id.rl_home).performClick();
		StandIn.await(() -> groups.getAdapter().getCount() == 2);
		assertEquals(1, StandIn.requests("chat.example", "/chat/service/group/me/").size());
	}

	private GroupRecordDao records() {
		return (GroupRecordDao) CacheManager.getInstance(app).getCacheDao(CacheManager.TYPE.GRECORD);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
