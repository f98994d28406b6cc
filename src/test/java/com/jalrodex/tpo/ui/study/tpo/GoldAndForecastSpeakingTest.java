/*
 * Drives the gold speaking and forecast practice screens under Robolectric, starting each time
 * from HostActivity and taking the screen it starts with Screens.follow. setUp runs before every
 * test, so each test starts from the same served data: two gold questions and one forecast row.
 * openGold and open are the shared ways in. The saved-page test calls open twice on the same list,
 * so the second SpokenJJActivity can be checked for the page the first one left. The tag test
 * parses the served forecast JSON directly with ParseSpoken, with no screen involved.
 */
package com.jalrodex.tpo.ui.study.tpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.net.parse.ParseSpoken;
import com.jalrodex.tpo.study.ui.activity.SpeakingState;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.jalrodex.tpo.ui.study.pigai.SpokenJJActivity;
import com.jalrodex.tpo.ui.study.pigai.SpokenJJListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Gold speaking with its category filter, and forecast practice resuming at the saved page, from the study tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class GoldAndForecastSpeakingTest {

	@Before
	public void setUp() {
		// Runs before data is served in every test; the first forecast open asserts page 0, which
		// needs no page carried over from an earlier test.
		SpeakingState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Storage is reported as mounted before any screen starts, so every screen opened in these
		// tests sees it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void goldQuestionsLoadAndFilterByCategory() {
		GoldSpokenActivity activity = openGold();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spokenjj_pager);
		// The first page's text must be one of the two gold questions that openGold waited for.
		assertTrue(Screens.texts(pager).contains("Describe a person who has influenced you."));

		// bt_right shows the category popup; the application's latest popup window is the one it
		// opened, and select_place picks the place category.
		activity.findViewById(R.id.bt_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.select_place).performClick();

		// Filtering must shrink the pager from 2 pages to 1 before the place question is expected,
		// and the person question must then be gone, so the filter replaced the pages rather than
		// adding one.
		StandIn.await(() -> pager.getAdapter().getCount() == 1);
		StandIn.await(() -> Screens.texts(pager).contains("Describe a place you like to visit."));
		assertTrue(!Screens.texts(pager).contains("Describe a person"));
	}

	@Test
	public void goingBackAPageStopsTheRecordingOnThePageLeft() {
		GoldSpokenActivity activity = openGold();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spokenjj_pager);
		// Recording starts on page index 1 so that going back to 0 leaves it.
		pager.setCurrentItem(1);
		View second = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		second.findViewById(R.id.bt_record).performClick();
		// limit_time turns VISIBLE while recording; the same view is then checked for the stop.
		assertEquals(View.VISIBLE, second.findViewById(R.id.limit_time).getVisibility());

		pager.setCurrentItem(0);
		// Leaving page 1 must stop its recording, which here means INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.limit_time).getVisibility());
	}

	@Test
	public void forecastPracticeResumesAtTheSavedPage() {
		HostActivity host = Screens.start(HostActivity.class, new Intent());
		host.findViewById(R.id.rl_jj).performClick();
		SpokenJJListActivity list = Screens.follow(host);
		ListView rows = (ListView) list.findViewById(R.id.jj_list);
		// The sample data has one forecast row; the wait ends once the adapter is set and holds
		// that row.
		StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

		ActivityController<SpokenJJActivity> first = open(list, rows);
		ViewPager pager = (ViewPager) first.get().findViewById(R.id.spokenjj_pager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(Screens.texts(pager).contains("Do you prefer studying alone or in groups?"));
		// Moving to page 1 and then pausing and stopping the controller is the step after which
		// the second open, from the same row, must start at index 1.
		pager.setCurrentItem(1);
		first.pause().stop();

		ActivityController<SpokenJJActivity> again = open(list, rows);
		assertEquals(1, ((ViewPager) again.get().findViewById(R.id.spokenjj_pager)).getCurrentItem());
	}

	@Test
	public void forecastQuestionsKeepTheirTags() throws Exception {
		// Reads the forecast answer from under StandIn.SAMPLE_DATA as UTF-8.
		String forecasts = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
				StandIn.SAMPLE_DATA, "api.example/service/verbal/top3Forecast.json")), "UTF-8");
		// Takes the first forecast group's first question; its first tag must keep the text
		// "events" after parsing.
		SpokenQuestionInfo question = ParseSpoken.parseSpokenJJ(forecasts).get(0).getQuestion().get(0);
		assertEquals("events", question.getTags().get(0).getTagText());
	}

	/** Opens the gold questions from the home screen and waits for both pages. */
	private static GoldSpokenActivity openGold() {
		HostActivity host = Screens.start(HostActivity.class, new Intent());
		host.findViewById(R.id.gold_s).performClick();
		GoldSpokenActivity activity = Screens.follow(host);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spokenjj_pager);
		// Both gold pages must be in the adapter before returning, because callers use index 1 and
		// expect the count to drop from 2.
		StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		return activity;
	}

	private static ActivityController<SpokenJJActivity> open(SpokenJJListActivity list, ListView rows) {
		// Row 0's start button is clicked on a view made fresh from the adapter.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.start).performClick();
		// The started intent is only recorded, so it is checked to target SpokenJJActivity and
		// then built and set up by hand; each call therefore makes a new activity from the same
		// list.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(SpokenJJActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SpokenJJActivity.class, next).setup();
	}
}
