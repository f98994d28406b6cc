/*
 * Tests two screens, the weekly listening and recording statistics and the corrections list. The
 * statistics tests seed the app's cache of per-day rows through ListenRecordSevenDayDao, add
 * unsent seconds through ListenRecordStatistics, and then read the totals and bars from
 * PersonalStatisticsActivity. The correction tests serve recorded server data through StandIn,
 * open PersonalCorrectActivity and wait for its rows before checking order, year labels and
 * per-row audio. Cached state persists across tests in the process, so the week tables are cleared
 * after each test.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ListenRecordSevenDayDao;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.TimeTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My statistics (the week's listening and recording) and my corrections (teacher and free, newest first, by year). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndCorrectionsTest {

	/**
	 * Builds one cached day row, where type is ListenRecordStatistics.LISTEN or RECORD and count
	 * is its seconds.
	 */
	private static ListenRecordSevenDayInfo day(int id, String date, int type, int count) {
		ListenRecordSevenDayInfo info = new ListenRecordSevenDayInfo();
		info.setId(id);
		info.setDate(date);
		info.setType(type);
		info.setCount(count);
		return info;
	}

	/** The app's database outlives a test in this process, so the week and the unsent seconds go with the test. */
	@After
	public void tearDown() {
		ListenRecordStatistics.deleteListenRecordSevenDayDao(RuntimeEnvironment.getApplication());
		ListenRecordStatistics.deleteListenRecordIncrementDao(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theWeekAddsTheCachedDaysAndTodaysUnsentSeconds() {
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		String today = TimeTools.getNowDate();
		// Yesterday is now minus 24 hours, in the same yyyy-MM-dd form as today's date, so it
		// matches the previous day's row.
		String yesterday = TimeTools.LongTimeStampToDate(TimeTools.getTimeStamp() - 24L * 3600 * 1000, "yyyy-MM-dd");
		ArrayList<ListenRecordSevenDayInfo> week = new ArrayList<>();
		week.add(day(1, yesterday, ListenRecordStatistics.LISTEN, 50));
		week.add(day(2, today, ListenRecordStatistics.LISTEN, 100));
		week.add(day(3, today, ListenRecordStatistics.RECORD, 40));
		((ListenRecordSevenDayDao) CacheManager.getInstance(RuntimeEnvironment.getApplication())
				.getCacheDao(CacheManager.TYPE.LISTENRECORDSEVENDAY)).insert(week);
		// Today also gets 20 listen seconds that were counted but not yet sent, and they are saved
		// on top of the cached week.
		ListenRecordStatistics.countListenTime(20);
		ListenRecordStatistics.saveListenRecordTime(RuntimeEnvironment.getApplication());

		PersonalStatisticsActivity stats = Screens.start(PersonalStatisticsActivity.class, new Intent());
		// Listen 170 = 50 yesterday + 100 cached today + 20 unsent today. Record stays 40 because
		// no record seconds were counted.
		assertWeekTotals(stats, 170, 40);
		int todayBar = ((ProgressBar) stats.findViewById(R.id.pro_listen_value7)).getProgress();
		int yesterdayBar = ((ProgressBar) stats.findViewById(R.id.pro_listen_value6)).getProgress();
		// Today carries 120 seconds against yesterday's 50, so the seventh bar must be fuller than
		// the sixth, and the sixth must not be empty.
		assertTrue(todayBar > yesterdayBar && yesterdayBar > 0);
	}

	@Test
	public void withNoCachedWeekTheUnsentListenAndRecordSecondsAreShownApart() {
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		ListenRecordStatistics.countListenTime(20);
		ListenRecordStatistics.countRecordTime(30);
		ListenRecordStatistics.saveListenRecordTime(RuntimeEnvironment.getApplication());
		ListenRecordStatistics.countListenTime(15);
		// The saves accumulate: listen 20 then 15 gives 35, while the 30 record seconds stay
		// separate.
		ListenRecordStatistics.saveListenRecordTime(RuntimeEnvironment.getApplication());

		PersonalStatisticsActivity stats = Screens.start(PersonalStatisticsActivity.class, new Intent());
		assertWeekTotals(stats, 35, 30);
	}

	@Test
	public void correctionsAreListedNewestFirstWithTheYearWhereItChanges() {
		ListView list = openCorrections(StandIn.SAMPLE_DATA);
		ListAdapter adapter = list.getAdapter();
		int first = list.getHeaderViewsCount();
		String[] titles = new String[3];
		int[] yearShown = new int[3];
		String[] years = new String[3];
		for (int i = 0; i < 3; i++) {
			// Rows are built straight from the adapter, offset past any header views, with no
			// recycled view passed in.
			View row = adapter.getView(first + i, null, list);
			titles[i] = ((TextView) row.findViewById(R.id.tv_record_time)).getText().toString();
			TextView year = (TextView) row.findViewById(R.id.tv_correct_year);
			yearShown[i] = year.getVisibility();
			years[i] = year.getText().toString();
		}
		assertEquals("TPO 3 Task 1", titles[0]);
		assertEquals("TPO 2 Task 1", titles[1]);
		assertEquals("TPO 1 Task 1", titles[2]);
		assertEquals(View.VISIBLE, yearShown[0]);
		assertEquals("2025", years[0]);
		// The second row shares 2025 with the first, so its year is hidden with INVISIBLE, not
		// GONE. The third row starts 2024 and shows its year again.
		assertEquals(View.INVISIBLE, yearShown[1]);
		assertEquals(View.VISIBLE, yearShown[2]);
		assertEquals("2024", years[2]);
	}

	@Test
	public void aCorrectionsAudioThatComesInAfterAnotherRowIsTappedStaysWithItsOwnRow() {
		ListView list = openCorrections(StandIn.SAMPLE_DATA);
		// Served only after the list is open, so the audio data answers the play taps below and
		// not the list load.
		StandIn.serve("src/test/data/27-correction-audio");
		int first = list.getHeaderViewsCount();
		// The free row's button is kept so that every later tap reaches the same view.
		View freePlay = list.getAdapter().getView(first + 1, null, list).findViewById(R.id.img_record_play);

		// the free correction is tapped before the teacher correction's audio is in; the server has no audio for it
		list.getAdapter().getView(first, null, list).findViewById(R.id.img_record_play).performClick();
		freePlay.performClick();
		File paid = new File(FileOperate.getAudioFolderPath() + "CenterCorrect/pay31.mp3");
		// Waits for both results: the teacher correction's file written at its full 4096 bytes,
		// and a request made for the free correction's audio.
		StandIn.await(() -> paid.length() == 4096 && !StandIn.requests("api.example", "/audio/free12.mp3").isEmpty());

		// tapping the free correction again (stop, then play) asks for its audio again
		freePlay.performClick();
		freePlay.performClick();
		// The count reaches 2 only if playing again after the stop sends a fresh request.
		StandIn.await(() -> StandIn.requests("api.example", "/audio/free12.mp3").size() == 2);
	}

	/** The week's listen and record seconds as the statistics screen words them. */
	private static void assertWeekTotals(PersonalStatisticsActivity stats, int listen, int record) {
		// Each expected line is the string resource formatted with the seconds, so the check
		// follows the resource wording.
		assertEquals(String.format(stats.getString(R.string.listen_time_week), listen),
				((TextView) stats.findViewById(R.id.tv_listen_count)).getText().toString());
		assertEquals(String.format(stats.getString(R.string.record_time_week), record),
				((TextView) stats.findViewById(R.id.tv_record_count)).getText().toString());
	}

	/** Opens my corrections on the given data as the sample user and waits for its three rows. */
	private static ListView openCorrections(String data) {
		StandIn.serve(data);
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		PersonalCorrectActivity corrections = Screens.start(PersonalCorrectActivity.class, new Intent());
		ListView list = (ListView) corrections.findViewById(R.id.listview);
		// Data rows are the adapter count minus header and footer views. The wait ends once
		// exactly three are present.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 3);
		return list;
	}

	@Test
	public void correctionsMadeAtTheSameTimeAreBothListed() {
		ListView list = openCorrections("src/test/data/corrections-same-time");
		ArrayList<String> titles = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tv_record_time)).getText().toString());
		}
		// Neither of the two same-time corrections is dropped, and both come before TPO 1 Task 1.
		assertEquals(Arrays.asList("TPO 2 Task 1", "TPO 3 Task 1", "TPO 1 Task 1"), titles);
	}
}
