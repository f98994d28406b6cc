/*
 * Exercises MemberActivity with a logged-in user and the sample data. One test opens it as the
 * switch-teacher picker for group 7 and checks that only the teacher row shows a chat button. It
 * also checks that choosing that row finishes with result code 2, returns the member and posts a
 * relationship. The other serves an empty folder so the member load fails, then checks that the
 * dialog is dismissed and the left tab can still reload.
 */
package com.jalrodex.tpo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrodex.tpo.chat.ChatTesting;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Members and relationships (MemberActivity as the private chat's "switch teacher" opens it). */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	private Application app;

	/**
	 * Serving a fresh empty folder in place of the sample data is how the failing load is made.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		ChatTesting.reset();
		StandIn.serve(StandIn.SAMPLE_DATA);
		app = RuntimeEnvironment.getApplication();
		assertTrue(ChatTesting.login(app));
	}

	@Test
	public void studentChoosesATeacherAndOnlyTeachersOfferAChat() {
		GroupInfo group = new GroupInfo();
		group.setId(7);
		group.setIMGroupId("g7");
		MemberActivity members = Screens.start(MemberActivity.class, new Intent(app, MemberActivity.class)
				.putExtra("group", group).putExtra("memberType", 3).putExtra("lastFrom", "switchTeacher"));
		ListView list = (ListView) members.findViewById(R.id.members);
		// The count of 3 matches teacher3, student5 and student6; populateItems lays the rows out
		// so getChildAt returns views.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		// rows: teacher3 (role 1), student5, student6 (role 3)
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bt_chat).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.bt_chat).getVisibility());

		list.getChildAt(0).findViewById(R.id.bt_chat).performClick();
		// Finishing, the result code and the member extra are all set by the click itself, while
		// the relationship request arrives later and is awaited.
		assertTrue(members.isFinishing());
		assertEquals(2, shadowOf(members).getResultCode());
		assertEquals("im3", ((MemberInfo) shadowOf(members).getResultIntent().getSerializableExtra("member")).getImId());
		// Requests on the path are filtered to POST, since only that body carries the pairing.
		StandIn.await(() -> !StandIn.requests("chat.example", "/chat/service/relationship").isEmpty()
				&& StandIn.requests("chat.example", "/chat/service/relationship").stream().anyMatch(r -> r.method.equals("POST")));
		String body = StandIn.requests("chat.example", "/chat/service/relationship").stream()
				.filter(r -> r.method.equals("POST")).findFirst().get().bodyText();
		// Teacher 3 is the chosen row and student 5 the logged-in user.
		assertTrue(body.contains("\"teacherId\":3"));
		assertTrue(body.contains("\"studentId\":5"));
	}

	@Test
	public void failedMemberListClosesItsDialogAndTheAllTabStillOpens() throws Exception {
		GroupInfo group = new GroupInfo();
		group.setId(7);
		// Serving the empty folder after setUp has logged in makes only the later requests fail.
		StandIn.serve(tmp.newFolder().getPath());
		MemberActivity members = Screens.start(MemberActivity.class, new Intent(app, MemberActivity.class)
				.putExtra("group", group).putExtra("memberType", 1));
		// A dialog that exists but no longer shows means the failed load dismissed it.
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

		members.findViewById(R.id.content_left).performClick();
		// A second request to the group 7 users path shows the tab click reloaded the list, and
		// the dialog is closed again after that failure too.
		StandIn.await(() -> StandIn.requests("chat.example", "/chat/service/group/7/users").size() == 2
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(members.isFinishing());
	}
}
