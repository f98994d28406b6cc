/*
 * Robolectric tests of ListeningListActivity, the TPO picker, with sample data served by StandIn
 * and 10 ms media clips. A listening pick starts ListeningQuestionActivity with the chosen
 * TpoInfo. A reading pick opens TpoReadingListActivity, whose question button passes a
 * serializable question list to ReadingQuestionActivity, which must show one ReadingQuestionPager
 * for each question. The last test starts the passage screen directly from intent extras holding
 * JSON.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy TPO picker: a listening opens its test, a reading its passage and then its questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListeningListActivityTest {

	@Before
	public void serve() {
		StudyState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Every clip gets a 10 ms duration, so listening audio can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
	}

	@Test
	public void listeningOpensTheTestWithItsTpo() {
		ListeningListActivity picker = Screens.start(ListeningListActivity.class,
				new Intent().putExtra("TpoType", "Listening"));
		final ListView right = (ListView) picker.findViewById(R.id.list_right);
		// The TpoType extra selects the list; the sample data gives two listening entries and one
		// reading entry.
		StandIn.await(() -> right.getAdapter() != null && right.getAdapter().getCount() == 2);
		right.performItemClick(null, 0, 0);
		// peekNextStartedActivity, unlike getNextStartedActivity, does not remove the started
		// intent, so it is still there for Screens.follow.
		StandIn.await(() -> shadowOf(picker).peekNextStartedActivity() != null);
		Intent next = shadowOf(picker).peekNextStartedActivity();
		// The first item must carry the TPO whose id is 1.
		assertEquals(1, ((TpoInfo) next.getSerializableExtra("tpoInfo")).getId());

		ListeningQuestionActivity test = Screens.follow(picker);
		TextView title = (TextView) test.findViewById(R.id.question_title).findViewById(R.id.title_content);
		assertEquals("Conversation 1", title.getText().toString());
		// Waits until the question fragment has been added under the tag TopListeningQuestion.
		StandIn.await(() -> test.getFragmentManager().findFragmentByTag("TopListeningQuestion") != null);
	}

	@Test
	public void readingPassageOpensItsQuestions() {
		ListeningListActivity picker = Screens.start(ListeningListActivity.class,
				new Intent().putExtra("TpoType", "Reading"));
		final ListView right = (ListView) picker.findViewById(R.id.list_right);
		StandIn.await(() -> right.getAdapter() != null && right.getAdapter().getCount() == 1);
		right.performItemClick(null, 0, 0);
		TpoReadingListActivity passage = Screens.follow(picker);
		// texts on the decor view gathers all the shown text, so the title and a paragraph can be
		// checked together.
		String shown = Screens.texts(passage.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Desert Formation") && shown.contains("Wind shapes the dunes over time."));

		passage.findViewById(R.id.bt_reading_question).performClick();
		StandIn.await(() -> shadowOf(passage).peekNextStartedActivity() != null);
		@SuppressWarnings("unchecked")
		ArrayList<TpoReadQuestionInfo> questions = (ArrayList<TpoReadQuestionInfo>) shadowOf(passage)
				.peekNextStartedActivity().getSerializableExtra("questionInfoList");
		assertEquals(2, questions.size());
		ReadingQuestionActivity test = Screens.follow(passage);
		// Only ReadingQuestionPager fragments are counted, and the count must match the two
		// questions passed in.
		int pages = 0;
		for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ReadingQuestionPager) pages++;
		}
		assertEquals(2, pages);
	}

	@Test
	public void passageWithoutTranslationShowsItsParagraphs() {
		// The extras give the screen its TPO list, title and passage as JSON, and the passage has
		// two numbered paragraphs and no translation field.
		TpoReadingListActivity passage = Screens.start(TpoReadingListActivity.class, new Intent()
				.putExtra("tpolist", "[{\"id\":1,\"name\":\"TPO 1\"}]").putExtra("TpoTitle", "TPO 1")
				.putExtra("topitemcontent", "{\"title\":\"Desert Formation\",\"category\":\"Geology\","
						+ "\"paragraphs\":{\"1\":\"Deserts cover about one fifth of the land.\","
						+ "\"2\":\"Wind shapes the dunes over time.\"}}"));
		String shown = Screens.texts(passage.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Deserts cover about one fifth of the land.")
				&& shown.contains("Wind shapes the dunes over time."));
	}
}
