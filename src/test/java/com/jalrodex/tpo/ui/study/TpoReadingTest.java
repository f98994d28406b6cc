/*
 * Covers the reading module. The browser in read mode lists TPOs, loads TPO 1's passages when TPO
 * 1 is picked, and opens TpoReadActivity. That screen marks the passage and its TPO as started and
 * starts ReadingQuestionActivity with the passage's questions. Answers are tapped into the pager
 * fragments and submitted, first signed out to reach the login screen, then signed in to read the
 * judged result rows. A second test builds passages for two TPOs directly to check that each
 * question list comes from the passage's own TPO.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.TpoReadDao;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TPO browser (read), the reading passage and its test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TpoReadingTest {

	@Before
	public void serve() {
		StudyState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
	}

	@After
	public void logOut() {
		UserDataInfo.userId = null;
	}

	@Test
	public void passageOpensItsTestWhichTakesAnswersAndShowsTheResult() {
		TpoReadActivity passage = openPassage();
		String shown = Screens.texts(passage.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Desert Formation") && shown.contains("Wind shapes the dunes over time."));
		// opening the passage marks it and its TPO as started
		assertEquals(1, ((TpoReadDao) CacheManager.getInstance(passage).getCacheDao(CacheManager.TYPE.TPOREAD)).query(1).get(0).getStatus());
		assertEquals(1, TpoListeningDao.getInstanse().getAllTpos().stream()
				.filter(t -> t.getId() == 1).findFirst().get().getReadStatus());

		passage.findViewById(R.id.layout_start).performClick();
		// peek leaves the started intent in place, so Screens.follow can then start the activity
		// it names.
		StandIn.await(() -> shadowOf(passage).peekNextStartedActivity() != null);
		ReadingQuestionActivity test = Screens.follow(passage);
		List<ReadingQuestionPager> pages = pages(test);
		assertEquals(2, pages.size());

		choose(pages.get(0), 2);              // single choice: C
		// D is tapped before B, yet the result row below reads BD, so the chosen options are
		// reported in letter order.
		choose(pages.get(1), 3);              // multiple choice: D and B
		choose(pages.get(1), 1);
		// Only the multiple-choice page gets a Next tap before the submit button is looked up on
		// it.
		pages.get(1).getView().findViewById(R.id.question_btnNext).performClick();

		// submitting needs a login
		Button submit = (Button) pages.get(1).getView().findViewById(R.id.btn_submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		Intent login = shadowOf(test).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ReadingQuestionActivity", login.getStringExtra("key_loginfrom"));
		// The signed-out tap must not add a result list.
		assertNull(test.getFragmentManager().findFragmentByTag("questionFinish"));

		UserDataInfo.userId = "u1";
		submit.performClick();
		StandIn.await(() -> test.getFragmentManager().findFragmentByTag("questionFinish") != null);
		ListView rows = (ListView) test.getFragmentManager().findFragmentByTag("questionFinish").getView()
				.findViewById(R.id.item_question_lvResult);
		List<String> judged = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			TextView mine = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.question_result_tvMyAnswer);
			// Unlike the fixed cut-off in the listening test, a row counts as right here when
			// green outweighs red in its text colour; for example, green 200 with red 50 reads
			// right.
			judged.add(mine.getText() + (Color.green(mine.getCurrentTextColor()) > Color.red(mine.getCurrentTextColor()) ? " right" : " wrong"));
		}
		assertEquals(Arrays.asList("C right", "BD right"), judged);
	}

	@Test
	public void questionsComeFromThePassagesOwnTpo() {
		// TPO 1 passage 1 first, then TPO 2 passage 1: each test shows its own TPO's questions
		TpoReadActivity first = openPassage(1, 11);
		first.findViewById(R.id.layout_start).performClick();
		StandIn.await(() -> shadowOf(first).peekNextStartedActivity() != null);
		// Question 201 heads the question list of TPO 1's passage 11.
		assertEquals(201, questions(shadowOf(first).getNextStartedActivity()).get(0).getId());

		TpoReadActivity second = openPassage(2, 21);
		second.findViewById(R.id.layout_start).performClick();
		StandIn.await(() -> shadowOf(second).peekNextStartedActivity() != null);
		// A single coral question shows that the second passage got TPO 2's list, not the one
		// loaded for TPO 1 just before.
		ArrayList<TpoReadQuestionInfo> questions = questions(shadowOf(second).getNextStartedActivity());
		assertEquals(1, questions.size());
		assertEquals("What are corals?", questions.get(0).getQuestion());
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<TpoReadQuestionInfo> questions(Intent intent) {
		// The cast is unchecked. When the extra is absent the method returns null, and a caller's
		// get or size then throws a NullPointerException.
		return (ArrayList<TpoReadQuestionInfo>) intent.getSerializableExtra("questionInfoList");
	}

	/** From the browser (read): TPO 1's first passage card. */
	private static TpoReadActivity openPassage() {
		TpoListActivity browser = Screens.start(TpoListActivity.class,
				new Intent().putExtra("type", R.string.module_read));
		final View root = browser.getWindow().getDecorView();
		StandIn.await(() -> Screens.texts(root).contains("Passage1"));
		String shown = Screens.texts(root);
		// Both TPOs have a reading part, so both are listed, unlike in listening mode.
		assertTrue(shown, shown.contains("TPO 1") && shown.contains("TPO 2"));
		// the highest TPO comes first; choose TPO 1
		ListView tpos = (ListView) browser.findViewById(R.id.word_fragment_listview);
		// A ListView's children are only the rows currently laid out, so TPO 1 must be among the
		// visible rows for this loop to click it.
		for (int i = 0; i < tpos.getChildCount(); i++) {
			Button name = (Button) tpos.getChildAt(i).findViewById(R.id.tpo_left_btnName);
			if (name.getText().toString().equals("TPO 1")) name.performClick();
		}
		// Waiting for exactly one readings request for TPO 1, as well as the text, ties the
		// passage cards shown to the click on TPO 1.
		StandIn.await(() -> StandIn.requests("api.example", "/tpo/service/mock/tpos/1/readings").size() == 1
				&& Screens.texts(root).contains("Passage1"));
		ViewGroup card = (ViewGroup) browser.findViewById(R.id.tpo_fragment_card);
		card.getChildAt(0).performClick();
		return Screens.follow(browser);
	}

	/**
	 * Builds a one-paragraph passage with English and Chinese text and opens it directly, without
	 * the browser; mkId links the passage to its TPO id.
	 */
	private static TpoReadActivity openPassage(int tpoId, int readingId) {
		TpoInfo tpo = new TpoInfo();
		tpo.setId(tpoId);
		TpoReadInfo info = new TpoReadInfo();
		info.setId(readingId);
		info.setMkId(tpoId);
		info.setPassageNum(1);
		info.setTitle("Passage");
		info.setQuestions(new ArrayList<String>(Arrays.asList("Text.")));
		info.setQuestionCns(new ArrayList<String>(Arrays.asList("文。")));
		return Screens.start(TpoReadActivity.class, new Intent().putExtra("tpoInfo", tpo).putExtra("info", info));
	}

	private static List<ReadingQuestionPager> pages(ReadingQuestionActivity test) {
		List<ReadingQuestionPager> pages = new ArrayList<ReadingQuestionPager>();
		for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ReadingQuestionPager) pages.add((ReadingQuestionPager) fragment);
		}
		return pages;
	}

	private static void choose(ReadingQuestionPager page, int option) {
		ListView choices = (ListView) page.getView().findViewById(R.id.item_question_lvChoice);
		// As in the listening test, the option is both position and id, and advance(10) lets
		// posted work run.
		choices.performItemClick(null, option, option);
		StandIn.advance(10);
	}
}
