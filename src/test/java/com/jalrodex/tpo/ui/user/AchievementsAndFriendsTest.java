/*
 * Puts the achievement and friend pages of the pager into a bare FragmentActivity with show, after
 * logging in the sample user through AccountTesting. Each page gets an ImageView as its no-data
 * view, and the tests check that view is GONE once rows arrive. The friend test also checks which
 * row's add button sends a request, and to which user id.
 */
package com.jalrodex.tpo.ui.user;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The achievement and friend pages of the personal centre's pager (the host calls initData when a page shows). */
@RunWith(RobolectricTestRunner.class)
public class AchievementsAndFriendsTest {

	/** Shows the page as the pager does and asks it for its data. */
	private static ListView show(AddDataFragment page) {
		// commitNow adds the page at once, so its view exists before initData asks for data and
		// before getView is read.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		page.initData();
		return (ListView) page.getView().findViewById(R.id.listview_ach);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void achievementsListTheBoard() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		ImageView noData = new ImageView(RuntimeEnvironment.getApplication());
		ListView list = show(PersonalAchievementPager.getInstance(noData));
		StandIn.await(() -> list.getAdapter() != null);
		// The board has two rows; the second row's name and count texts are "2" and "30".
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(row, R.id.tv_ach_name));
		assertEquals("30", text(row, R.id.tv_ach_count));
		// Rows arrived, so the no-data view handed to the page must be hidden.
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void friendsWhoAddedMeCanBeAddedBack() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		ImageView noData = new ImageView(RuntimeEnvironment.getApplication());
		ListView list = show(PersonalFriendPager.getInstance(noData));
		StandIn.await(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View mine = adapter.getView(0, null, list);
		View theirs = adapter.getView(1, null, list);
		assertEquals("Friend", text(mine, R.id.tv_friend_nickname));
		assertEquals("friend02", text(theirs, R.id.tv_friend_nickname));

		// Both add buttons are clicked, but exactly one add request is expected.
		mine.findViewById(R.id.img_add_friend).performClick();
		theirs.findViewById(R.id.img_add_friend).performClick();
		StandIn.await(() -> StandIn.requests("tpo-service.example", "/service/user/friend/add/").size() == 1);
		// Only the second row, friend02, sends a request, with user id 2002 at the end of the
		// path; clicking the first row sends none.
		assertEquals("/service/user/friend/add/2002",
				StandIn.requests("tpo-service.example", "/service/user/friend/add/").get(0).path);
	}
}
