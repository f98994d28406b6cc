/*
 * Robolectric tests for the BBS forum against the sample data served by StandIn. Each test starts
 * BBSActivity, waits for at least two posts and clicks the first real post past the list headers.
 * Screens.follow then opens PlebDetailActivity, and from a floor, WriteReplyReplayActivity.
 * Sending a reply is checked through the recorded request body. The last test caps typed post
 * content, finishes PostActivity and hands its result back to the post list.
 */
package com.jalrodex.tpo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.pleb.PlebDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BBS forum: post list, a post's floors and the replies to one floor, a new post (BBSActivity from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class BbsTest {
	private Application app;

	@Before
	public void setUp() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void postOpensWithItsFloorsAndAFloorTakesAReply() {
		BBSActivity bbs = Screens.start(BBSActivity.class, new Intent(app, BBSActivity.class));
		ListView posts = (ListView) bbs.findViewById(R.id.lv_post);
		// The posts load asynchronously, so the count is awaited before anything is clicked.
		StandIn.await(() -> posts.getAdapter().getCount() >= 2);
		assertTrue(Screens.texts(bbs.getWindow().getDecorView()).contains("Reading practice partner"));

		// The click position is offset by the header count, so it lands on the first post and not
		// on a header.
		shadowOf(posts).performItemClick(posts.getHeaderViewsCount());
		PlebDetailActivity detail = Screens.follow(bbs);
		ListView floors = (ListView) detail.findViewById(R.id.pleb_detail_listview);
		StandIn.await(() -> floors.getAdapter() != null && floors.getAdapter().getCount() >= 2);
		// Populates the list's children, so getChildAt finds floor rows.
		shadowOf(floors).populateItems();
		assertTrue(Screens.texts(floors).contains("2楼"));

		// The first floor after the headers opens its replies screen.
		floors.getChildAt(floors.getHeaderViewsCount()).performClick();
		WriteReplyReplayActivity floor = Screens.follow(detail);
		ListView replies = (ListView) floor.findViewById(R.id.reply_listView);
		StandIn.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 1);
		assertTrue(Screens.texts(floor.getWindow().getDecorView()).contains("Thanks, very useful."));

		((EditText) floor.findViewById(R.id.edit_write)).setText("Me too");
		floor.findViewById(R.id.tv_send).performClick();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/reply").isEmpty());
		String body = StandIn.requests("api.example", "/service/topics/reply").get(0).bodyText();
		// The topic and floor ids come from the sample data for the first post and its first
		// floor.
		assertTrue(body.contains("\"topicId\":11"));
		assertTrue(body.contains("\"parentId\":21"));
		assertTrue(body.contains("Me too"));
	}

	@Test
	public void theFirstReplyToAFloorWithoutRepliesShowsTheFloors() {
		BBSActivity bbs = Screens.start(BBSActivity.class, new Intent(app, BBSActivity.class));
		ListView posts = (ListView) bbs.findViewById(R.id.lv_post);
		StandIn.await(() -> posts.getAdapter().getCount() >= 2);
		shadowOf(posts).performItemClick(posts.getHeaderViewsCount());
		PlebDetailActivity detail = Screens.follow(bbs);
		ListView floors = (ListView) detail.findViewById(R.id.pleb_detail_listview);
		StandIn.await(() -> floors.getAdapter() != null && floors.getAdapter().getCount() >= 2);
		shadowOf(floors).populateItems();
		// The second floor has no replies yet in the sample data.
		floors.getChildAt(floors.getHeaderViewsCount() + 1).performClick(); // "Saved it.", no replies yet
		WriteReplyReplayActivity floor = Screens.follow(detail);
		// Waits until the floor's replies (id 22) have been requested before typing.
		StandIn.await(() -> !StandIn.requests("api.example", "/service/replies/22").isEmpty());

		((EditText) floor.findViewById(R.id.edit_write)).setText("Me too");
		floor.findViewById(R.id.tv_send).performClick();
		ListView replies = (ListView) floor.findViewById(R.id.reply_listView);
		// After sending, the reply list has at least one row.
		StandIn.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 1);
	}

	@Test
	public void newPostReplacesTheListAndLongTextIsCut() {
		BBSActivity bbs = Screens.start(BBSActivity.class, new Intent(app, BBSActivity.class));
		ListView posts = (ListView) bbs.findViewById(R.id.lv_post);
		StandIn.await(() -> posts.getAdapter().getCount() >= 2);

		bbs.findViewById(R.id.bt_right).performClick();
		// peek leaves the intent queued, so follow still opens PostActivity. The same intent is
		// reused later to deliver the result.
		Intent toPost = shadowOf(bbs).peekNextStartedActivity();
		PostActivity post = Screens.follow(bbs);
		((EditText) post.findViewById(R.id.ed_title)).setText("My first post");
		EditText content = (EditText) post.findViewById(R.id.ed_content);
		// Inserts one character at a time at the cursor, 1100 in all, so each insertion passes
		// through the field's length limit.
		for (int i = 0; i < 1100; i++) {
			content.getText().insert(content.getSelectionEnd(), "a");
		}
		// 500 units: ASCII counts half
		assertEquals(1000, content.getText().length());
		// Replaces the capped text with short content before posting.
		content.setText("Hello forum");
		post.findViewById(R.id.bt_right).performClick();
		// The post is done once the activity finishes; its result code must be RESULT_OK.
		StandIn.await(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// The result is handed back to the list by hand through Robolectric's receiveResult. The
		// idle then runs the UI work it posts.
		shadowOf(bbs).receiveResult(toPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.texts(bbs.getWindow().getDecorView()).contains("My first post"));
	}
}
