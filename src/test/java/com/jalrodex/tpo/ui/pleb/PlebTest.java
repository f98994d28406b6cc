/*
 * Robolectric tests of the pleb forum screens with sample data served by StandIn. In the first
 * test a category post is opened, liked and commented on through a popup, and its teacher is
 * followed. Further tests check a teacher page with no posts, and favourites being loaded with one
 * entry cancelled. Most steps wait for a recorded request to the matching topics or teacher
 * endpoint. shownList walks the view tree to find the one visible list among several that share an
 * id.
 */
package com.jalrodex.tpo.ui.pleb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pleb forum: category list, post detail with like, the teacher page, favourites (PlebActivity from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class PlebTest {
	private Application app;

	@Before
	public void setUp() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		// The application is kept to build intents and to reach the latest popup window through
		// its shadow.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void categoryPostIsLikedCommentedAndItsTeacherFollowed() {
		PlebActivity pleb = Screens.start(PlebActivity.class, new Intent(app, PlebActivity.class));
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/type/1").isEmpty());
		ListView posts = (ListView) pleb.findViewById(R.id.pleb_fragment_listview);
		StandIn.await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() >= 2);
		assertTrue(Screens.texts(posts).contains("Speaking task 1 tips"));

		// Position getHeaderViewsCount is the first data row, past any header rows.
		shadowOf(posts).performItemClick(posts.getHeaderViewsCount());
		PlebDetailActivity detail = Screens.follow(pleb);
		assertEquals("Speaking task 1 tips", ((TextView) detail.findViewById(R.id.pleb_detail_tvTheme)).getText().toString());
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/11/posts").isEmpty());
		// Idling the main looper lets UI work posted after the posts answer run before the like
		// count is read.
		shadowOf(Looper.getMainLooper()).idle();

		TextView like = (TextView) detail.findViewById(R.id.pleb_detail_tvLike);
		// The like count is parsed as an integer, and after the store request it must be exactly
		// one higher.
		int likes = Integer.parseInt(like.getText().toString().trim());
		like.performClick();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/11/store").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(likes + 1, Integer.parseInt(like.getText().toString().trim()));

		detail.findViewById(R.id.pleb_detail_edComment).performClick();
		// The comment editor is a popup window, reached through the application shadow's latest
		// popup.
		android.view.View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((android.widget.EditText) popup.findViewById(R.id.pleb_pop_post_etContent)).setText("Great tips");
		popup.findViewById(R.id.pleb_pop_post_btSend).performClick();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/reply").isEmpty());
		String comment = StandIn.requests("api.example", "/service/topics/reply").get(0).bodyText();
		// The reply body is matched as text, and it must contain topicId 11, parentId 0 and the
		// typed content.
		assertTrue(comment.contains("\"topicId\":11") && comment.contains("\"parentId\":0") && comment.contains("Great tips"));

		detail.findViewById(R.id.pleb_detail_tvName).performClick();
		TeacherPageActivity teacher = Screens.follow(detail);
		// A fans count containing "12" shows that the teacher data has loaded before the follow
		// button is clicked.
		StandIn.await(() -> ((TextView) teacher.findViewById(R.id.pleb_teacher_tvFans)).getText().toString().contains("12"));
		teacher.findViewById(R.id.pleb_teacher_attention).performClick();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/teacher/watch/3").isEmpty());
	}

	@Test
	public void aTeacherWithoutPostsShowsHisPage() {
		// Replaces the sample data served in setUp with the teacher-noposts set.
		StandIn.serve("src/test/data/teacher-noposts");
		TeacherPageActivity teacher = Screens.start(TeacherPageActivity.class, new Intent(app, TeacherPageActivity.class)
				.putExtra("teacherId", 4).putExtra("teacherName", "Mr Li"));
		StandIn.await(() -> ((TextView) teacher.findViewById(R.id.pleb_teacher_tvFans)).getText().toString().contains("5"));
		StandIn.advance(100);
		ListView posts = (ListView) teacher.findViewById(R.id.pleb_teacher_listview);
		// With no posts, the adapter count equals the header rows plus the footer rows.
		assertEquals(posts.getHeaderViewsCount() + posts.getFooterViewsCount(), posts.getAdapter().getCount());
	}

	@Test
	public void favouritesListTheStoredPostsAndOneIsCancelled() {
		PlebActivity pleb = Screens.start(PlebActivity.class, new Intent(app, PlebActivity.class));
		pleb.findViewById(R.id.pleb_main_btnCollect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The main looper is idled after the click, and only then is the stored request awaited.
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/stored").isEmpty());
		// each category page holds a hidden list of that id too: the favourites' is the shown one
		ListView stored = shownList(pleb.getWindow().getDecorView());
		StandIn.await(() -> stored.getAdapter().getCount() == 1);
		assertTrue(Screens.texts(stored).contains("Speaking task 1 tips"));

		// populateItems creates row views, so getChildAt(0) has a row on which item_right can be
		// clicked.
		shadowOf(stored).populateItems();
		stored.getChildAt(0).findViewById(R.id.item_right).performClick();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/topics/11/cancelStore").isEmpty());
	}

	/**
	 * Depth-first search that returns the first view with the swipe list id for which isShown is
	 * true, meaning the view and all its ancestors are visible; it returns null when there is
	 * none.
	 */
	private static ListView shownList(android.view.View view) {
		if (view.getId() == R.id.pleb_fragment_swipeListview && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = shownList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
