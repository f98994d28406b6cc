/*
 * Walks vocabulary practice from the group list through one group's words. A signed-out finish
 * leads to the login screen, and practice restarts from the extras that screen received. The test
 * then checks the stored score and uses the continue button to reach the next group. The answer
 * helper waits for four choices, taps one, waits for Next and taps it, then steps StandIn.advance
 * so that the next word or screen is ready.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.VocabularyDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vocabulary practice: groups, a group's words answered, the login-gated end, the score stored, the next group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VocabularyTest {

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
	public void practiceAGroupThenGoOnToTheNext() {
		VocabularyActivity groups = Screens.start(VocabularyActivity.class, new Intent());
		final ListView list = (ListView) groups.findViewById(R.id.word_fragment_listview);
		// The adapter is set only after the groups load, hence the null check before the count of
		// two is read.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(Screens.texts(list).contains("Group 1"));
		list.performItemClick(null, 0, 0);
		StandIn.await(() -> shadowOf(groups).peekNextStartedActivity() != null);
		VocabularyPracticeActivity practice = Screens.follow(groups);
		assertEquals("abundant", word(practice));

		// the end of the group needs a login: the login screen gets the score, and the run starts over
		answer(practice, 0);                  // abundant: A, right
		answer(practice, 0);                  // decline: A, wrong
		// With one of two answers right, rightNum 1 travels in the login intent.
		Intent login = shadowOf(practice).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("VocabularyResultActivityLogin", login.getStringExtra("key_loginfrom"));
		assertEquals(1, login.getIntExtra("rightNum", -1));

		UserDataInfo.userId = "u1";
		// The login intent's extras are enough to start the same group's practice again; now that
		// the user is signed in, finishing leads to the result screen.
		practice = Screens.start(VocabularyPracticeActivity.class, new Intent().putExtras(login.getExtras()));
		answer(practice, 0);                  // right
		answer(practice, 1);                  // right
		// Two out of two right gives the 100 that is shown on the result screen and stored as the
		// first group's lastScore.
		VocabularyResultActivity result = Screens.follow(practice);
		String shown = Screens.texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Group 1") && shown.contains("100"));
		QuestionGroupInfo stored = VocabularyDao.getInstanse().getAllGroupsList().get(0);
		assertEquals(100, stored.getLastScore());

		// next group
		result.findViewById(R.id.tv_continue).performClick();
		StandIn.await(() -> shadowOf(result).peekNextStartedActivity() != null);
		VocabularyPracticeActivity next = Screens.follow(result);
		assertEquals("fragile", word(next));
		// The static currentPos reads 1 for the second group, the first group being index 0.
		assertEquals(1, VocabularyPracticeActivity.currentPos);
		answer(next, 2);                      // fragile: C, right
		// A result screen after a single answer shows that the second group has one word, so one
		// right answer already scores 100.
		VocabularyResultActivity second = Screens.follow(next);
		shown = Screens.texts(second.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Group 2") && shown.contains("100"));
	}

	private static String word(Activity practice) {
		return ((TextView) practice.findViewById(R.id.challenge_text_word)).getText().toString();
	}

	private static void answer(VocabularyPracticeActivity practice, int option) {
		ListView choices = (ListView) practice.findViewById(R.id.challenge_lv_choice);
		StandIn.await(() -> {
			// Each poll advances by 100 until the choice list holds its four options.
			StandIn.advance(100);
			return choices.getAdapter() != null && choices.getAdapter().getCount() == 4;
		});
		choices.performItemClick(null, option, option);
		View next = practice.findViewById(R.id.challenge_btnNext);
		StandIn.await(() -> next.getVisibility() == View.VISIBLE);
		next.performClick();
		// Twenty further steps of 100 let the screen move on to the next word or start the result
		// screen before the caller checks anything.
		for (int i = 0; i < 20; i++) StandIn.advance(100);
	}
}
