/*
 * Covers the my-groups screen and group creation. The first test starts ToeflGroupActivity with
 * one group and opens BuildGroupActivity, where it types a name that gets cut. It then picks a
 * teacher as admin through MemberActivity, creates the group and checks the new group heads the
 * list. Results between these screens are handed back by hand with receiveResult, because
 * Robolectric does not deliver them itself. The second test makes the my-groups load fail and
 * checks that a returned group is still listed.
 */
package com.jalrodex.tpo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrodex.tpo.chat.ChatTesting;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.model.GroupInfo;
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

import server.StandInServer;

/** My groups and creating a group (ToeflGroupActivity from its manifest entry, BuildGroupActivity, the teacher picker). */
@RunWith(RobolectricTestRunner.class)
public class ToeflGroupTest {
	private Application app;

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
	public void newGroupWithAnAdminIsCreatedAndListedFirst() {
		ToeflGroupActivity mine = Screens.start(ToeflGroupActivity.class, new Intent(app, ToeflGroupActivity.class));
		ListView groups = (ListView) mine.findViewById(R.id.listview);
		StandIn.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);

		mine.findViewById(R.id.bt_right).performClick();
		// The intent is peeked, not consumed, and kept so receiveResult can match it to this
		// request later.
		Intent toBuild = shadowOf(mine).peekNextStartedActivity();
		BuildGroupActivity build = Screens.follow(mine);
		EditText name = (EditText) build.findViewById(R.id.edit_name);
		// typed in, the name is cut to 8 units: ASCII counts half
		for (char c : "Speaking club of May".toCharArray()) {
			name.getText().insert(name.getSelectionEnd(), String.valueOf(c));
		}
		assertEquals("Speaking club of", name.getText().toString());

		build.findViewById(R.id.layout_add_admin).performClick();
		Intent toPicker = shadowOf(build).peekNextStartedActivity();
		MemberActivity picker = Screens.follow(build);
		ListView teachers = (ListView) picker.findViewById(R.id.members);
		StandIn.await(() -> teachers.getAdapter() != null);
		// The teacher list comes from its own host and must be a GET.
		StandInServer.Request list = StandIn.requests("teachers.example", "/pg/tuofu21/getTeacherList").get(0);
		assertEquals("GET", list.method);
		shadowOf(teachers).populateItems();
		// Checking the first row and pressing bt_right sets the picker's result, which is then
		// handed back to the build screen.
		teachers.getChildAt(0).findViewById(R.id.check_member).performClick();
		picker.findViewById(R.id.bt_right).performClick();
		shadowOf(build).receiveResult(toPicker, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// One avatar in admin_img shows the chosen teacher was added as admin.
		assertEquals(1, ((LinearLayout) build.findViewById(R.id.admin_img)).getChildCount());

		build.findViewById(R.id.bt_right).performClick();
		// The build screen finishes after the create request, whose body must carry the cut name,
		// owner 5 and the teacher's name.
		StandIn.await(build::isFinishing);
		String body = StandIn.requests("chat.example", "/chat/service/group/create").get(0).bodyText();
		assertTrue(body.contains("\"name\":\"Speaking club of\""));
		assertTrue(body.contains("\"ownerId\":5"));
		assertTrue(body.contains("teacher3"));

		// Handing the build result back to the list and idling the looper adds the new group,
		// giving 2 rows with the new one at position 0.
		shadowOf(mine).receiveResult(toBuild, shadowOf(build).getResultCode(), shadowOf(build).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("Speaking club of", ((GroupInfo) groups.getAdapter().getItem(0)).getName());
	}

	@Test
	public void groupBuiltAfterMyGroupsFailedToLoadIsListed() throws Exception {
		// The empty folder is served before the screen starts, so its first load fails; the await
		// waits until the dialog has closed.
		StandIn.serve(tmp.newFolder().getPath());
		ToeflGroupActivity mine = Screens.start(ToeflGroupActivity.class, new Intent(app, ToeflGroupActivity.class));
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

		mine.findViewById(R.id.bt_right).performClick();
		Intent toBuild = shadowOf(mine).peekNextStartedActivity();
		GroupInfo built = new GroupInfo();
		built.setName("Speaking club");
		// The result is built directly with toeflResultCode and a buildGroup extra, and it is
		// still listed at position 0 after the failed load.
		shadowOf(mine).receiveResult(toBuild, ToeflGroupActivity.toeflResultCode, new Intent().putExtra("buildGroup", built));
		ListView groups = (ListView) mine.findViewById(R.id.listview);
		assertEquals("Speaking club", ((GroupInfo) groups.getAdapter().getItem(0)).getName());
	}
}
