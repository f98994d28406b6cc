/*
 * Drives the listening module end to end under Robolectric. The TPO browser lists listening parts
 * and opens ListeningQuestionActivity, which fetches a sentence zip, unpacks it and plays each
 * sentence before showing question pages. Those pages take answers and lead to a submit that
 * requires a login. Each test starts from StudyState.freshProcess and StandIn's sample data, with
 * every MediaPlayer source given a 10 ms length so playback ends quickly. Helpers build the same
 * TPO 1 and listening 101 pair, collect the pager fragments in manager order, and tap choices with
 * a StandIn.advance after each tap. Other tests go straight to the DAOs to check status
 * bookkeeping and that sentence answers and TPO answers stay apart.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.support.v4.app.Fragment;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TPO browser (listen) and the listening test it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TpoListeningTest {

	@Before
	public void serve() {
		// Clearing the singletons first gives this test its own database and a signed-out user, so
		// statuses and answers written by an earlier test do not leak in.
		StudyState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		// every sentence file plays for 10 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
	}

	@After
	public void logOut() {
		// userId is static, so without this reset a test that signed in would leave every later
		// test signed in.
		UserDataInfo.userId = null;
	}

	@Test
	public void browserListsListeningTposAndOpensTheTest() {
		TpoListActivity browser = Screens.start(TpoListActivity.class,
				new Intent().putExtra("type", R.string.module_listen));
		final View root = browser.getWindow().getDecorView();
		// The list arrives after the screen starts, so the test waits for the first listening
		// title before reading all the texts at once.
		StandIn.await(() -> Screens.texts(root).contains("Conversation 1"));
		String shown = Screens.texts(root);
		// TPO 2 has no listening part (supportPart 1), so only TPO 1 is listed
		assertTrue(shown, shown.contains("TPO 1"));
		assertTrue(shown, !shown.contains("TPO 2"));
		assertTrue(shown, shown.contains("Lecture 1"));

		// The first child of the card layout opens listening 101 of TPO 1, as the extras checked
		// below confirm.
		ViewGroup card = (ViewGroup) browser.findViewById(R.id.tpo_fragment_card);
		card.getChildAt(0).performClick();
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(ListeningQuestionActivity.class.getName(), next.getComponent().getClassName());
		// The extras are read back with the keys and types that startTest also uses: tpoInfo as a
		// Serializable and tpoListening as a Parcelable.
		assertEquals(1, ((com.jalrodex.tpo.entiy.TpoInfo) next.getSerializableExtra("tpoInfo")).getId());
		assertEquals(101, ((com.jalrodex.tpo.entiy.TpoListening) next.getParcelableExtra("tpoListening")).getId());
	}

	@Test
	public void listeningTestPlaysTheSentencesThenTakesAnswersAndShowsTheResult() {
		ListeningQuestionActivity test = startTest();
		// The last of the three sentence files being present shows that the zip at
		// firstListening's audioUrl was fetched and unpacked under STOPATH before the questions
		// appeared.
		assertTrue(new File(Constants.STOPATH + "/xiaomatpo/audio/TpoListening/TPO_1/listening_101/sentences/3.mp3").isFile());
		List<ListeningQuestionPager1> pages = pages(test);
		// Three pages in fragment-manager order: single choice, multiple choice and ordering. The
		// taps below rely on that order.
		assertEquals(3, pages.size());

		choose(pages.get(0), 1);              // single choice: B
		choose(pages.get(1), 0);              // multiple choice: A and C
		choose(pages.get(1), 2);
		click(pages.get(1), R.id.question_btnNext);
		// The tap order C, A, B is what the ordering page keeps, which is why its result row later
		// reads CAB.
		choose(pages.get(2), 2);              // ordering: C A B
		choose(pages.get(2), 0);
		choose(pages.get(2), 1);
		click(pages.get(2), R.id.question_btnNext);

		// the question card lists the questions and goes back to one
		click(pages.get(2), R.id.item_question_tvNum);
		// The card is read from the latest dialog, which is the one opened by tapping the question
		// number; its grid holds one cell per question.
		GridView card = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.question_card_grid_view);
		assertEquals(3, card.getAdapter().getCount());
		// Passing getView a null convert view builds a fresh cell, and clicking it moves the
		// shared static pager back to the first question.
		card.getAdapter().getView(0, null, card).performClick();
		assertEquals(0, ListeningQuestionArticleFragment.mJazzy.getCurrentItem());
		// The pager is put back on the last page so that the submit button found next belongs to
		// the visible page.
		ListeningQuestionArticleFragment.mJazzy.setCurrentItem(2);

		// submitting needs a login
		Button submit = (Button) pages.get(2).getView().findViewById(R.id.btn_submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		// While signed out, the tap goes to the login screen tagged with this activity's name, and
		// no result fragment is added.
		submit.performClick();
		Intent login = shadowOf(test).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ListeningQuestionActivity", login.getStringExtra("key_loginfrom"));
		assertEquals(null, test.getFragmentManager().findFragmentByTag("questionFinish"));

		// Once the static userId is set, the same button submits, and each of the three answers
		// entered above is judged right.
		UserDataInfo.userId = "u1";
		assertEquals(Arrays.asList("B right", "AC right", "CAB right"), submit(test, submit));
	}

	@Test
	public void unpacksAnArchiveWithoutFolderEntries() throws IOException {
		// the sentences sit in sentences/ with no entry for that folder itself; what another test unpacked goes first
		File folder = new File(Constants.STOPATH + "/xiaomatpo/audio/TpoListening/TPO_1/listening_101");
		// Files.walk lists a folder before its contents, so sorting in reverse deletes files
		// before the folders that hold them, since File.delete fails on a non-empty folder.
		if (folder.exists()) Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		// The other data folder serves an archive whose sentence files have no folder entries, so
		// unpacking must create sentences/ itself before it writes 3.mp3.
		StandIn.serve("src/test/data/listening-nodirs");
		startTest();
		assertTrue(new File(folder, "sentences/3.mp3").isFile());
	}

	@Test
	public void resultJudgesEachQuestionType() {
		// The user is signed in before the screen starts, so the first submit tap goes straight to
		// the result.
		UserDataInfo.userId = "u1";
		ListeningQuestionActivity test = startTest();
		List<ListeningQuestionPager1> pages = pages(test);
		choose(pages.get(0), 0);              // single choice: A, answer B
		choose(pages.get(1), 2);              // multiple choice in another order: C then A
		choose(pages.get(1), 0);
		click(pages.get(1), R.id.question_btnNext);
		choose(pages.get(2), 0);              // ordering: A C B, answer C A B
		choose(pages.get(2), 2);
		choose(pages.get(2), 1);
		click(pages.get(2), R.id.question_btnNext);

		Button submit = (Button) pages.get(2).getView().findViewById(R.id.btn_submit);
		// A against answer B is wrong. The multiple choice tapped C then A is shown sorted as AC
		// and is right. The ordering A C B keeps its tap order and fails against C A B.
		assertEquals(Arrays.asList("A wrong", "AC right", "ACB wrong"), submit(test, submit));
	}

	@Test
	public void openingListeningsUpdatesTheirStatusAndTheTpos() {
		TpoListActivity browser = Screens.start(TpoListActivity.class,
				new Intent().putExtra("type", R.string.module_listen));
		StandIn.await(() -> Screens.texts(browser.getWindow().getDecorView()).contains("Lecture 1"));
		// These are the DAO rows the screens write to: TPO 1 and its listenings, with TPO 1 still
		// unopened at status 0.
		TpoListeningDao dao = TpoListeningDao.getInstanse();
		TpoInfo tpo = tpoOne(dao);
		ArrayList<TpoListening> listenings = dao.getAllListenList(1);
		assertEquals(0, tpo.getListenStatus());

		// the first listening opened: it and its TPO are started (1)
		Screens.start(ListeningQuestionActivity.class,
				new Intent().putExtra("tpoInfo", tpo).putExtra("tpoListening", listenings.get(0)));
		// The status is not updated at once, so each poll re-reads TPO 1 through tpoOne instead of
		// reusing the object held in tpo.
		StandIn.await(() -> tpoOne(dao).getListenStatus() == 1);
		assertEquals(1, dao.getAllListenList(1).get(0).getStatus());
		// The second listening is still at 0, so only the listening that was opened gets marked.
		assertEquals(0, dao.getAllListenList(1).get(1).getStatus());

		// the last one opened: the TPO is done (2)
		Screens.start(ListeningQuestionActivity.class,
				new Intent().putExtra("tpoInfo", tpoOne(dao)).putExtra("tpoListening", listenings.get(1)));
		StandIn.await(() -> tpoOne(dao).getListenStatus() == 2);
		// Once both listenings are at 1, the TPO's listening status becomes 2.
		assertEquals(1, dao.getAllListenList(1).get(1).getStatus());
	}

	@Test
	public void aTpoAnswerLeavesTheSentenceAnswersOfTheSameIdAlone() {
		Screens.start(TpoListActivity.class, new Intent().putExtra("type", R.string.module_listen));
		SentenceListenedDao dao = SentenceListenedDao.getInstance();
		// The sentence answer here and the TPO answer below share the id 7 (plan 7 and question id
		// 7); that shared id is the case under test.
		dao.addSentenceListened(sentence(7, "One."));

		// TPO question 7 answered, then changed
		TpoAnsweredData answer = tpoAnswer(7);
		// Adding the same TPO answer again with choice 1 replaces the stored row, as the lookup of
		// "7" returning choice 1 shows, while the sentence text One. stays.
		dao.addTpoQuestionAnswered(answer);
		answer.setChoiceDex("1");
		dao.addTpoQuestionAnswered(answer);

		assertEquals("One.", dao.findSentenceListened().get(0).getWord_sententce());
		assertEquals("Why?", dao.findTpoQuestionAnsweredData("7").getQuestion());
		assertEquals("1", dao.findTpoQuestionAnsweredData("7").getChoiceDex());
	}

	@Test
	public void sentenceAndTpoAnswersAreEachReadOnlyAsTheirOwnKind() {
		Screens.start(TpoListActivity.class, new Intent().putExtra("type", R.string.module_listen));
		SentenceListenedDao dao = SentenceListenedDao.getInstance();
		// Two sentence answers with plan 3 surround one TPO answer. Both sentences are kept in
		// insertion order, and neither kind shows up in the other kind's query.
		dao.addSentenceListened(sentence(3, "One."));
		dao.addTpoQuestionAnswered(tpoAnswer(7));
		dao.addSentenceListened(sentence(3, "Two."));

		assertEquals(1, dao.findTpoQuestionAnswered().size());
		assertEquals(7, dao.findTpoQuestionAnswered().get(0).getId());
		assertEquals(2, dao.findSentenceListened().size());
		assertEquals("Two.", dao.findSentenceListened().get(1).getWord_sententce());
	}

	/** A sentence answer of the given plan, in group 1. */
	private static SentenceListenedData sentence(int planId, String text) {
		SentenceListenedData sentence = new SentenceListenedData();
		sentence.setPlan_id(planId);
		sentence.setGroup_id(1);
		sentence.setWord_sententce(text);
		return sentence;
	}

	/** An answer B, choice 0, to TPO question id "Why?" of listening 101. */
	private static TpoAnsweredData tpoAnswer(int id) {
		TpoAnsweredData answer = new TpoAnsweredData();
		answer.setId(id);
		answer.setMkListeningId(101);
		answer.setQuestion("Why?");
		answer.setAnswerDex("B");
		answer.setChoiceDex("0");
		return answer;
	}

	private static TpoInfo tpoOne(TpoListeningDao dao) {
		// get() throws NoSuchElementException when TPO 1 is not stored, which fails the test at
		// that point.
		return dao.getAllTpos().stream().filter(t -> t.getId() == 1).findFirst().get();
	}

	private static ListeningQuestionActivity startTest() {
		TpoInfo tpo = new TpoInfo();
		tpo.setId(1);
		tpo.setName("TPO 1");
		ListeningQuestionActivity test = Screens.start(ListeningQuestionActivity.class,
				new Intent().putExtra("tpoInfo", tpo).putExtra("tpoListening", firstListening()));
		// the questions come, the zip is fetched and unpacked, the three sentences play in turn, then the questions show
		StandIn.await(() -> {
			// Each poll calls advance(20), which exceeds the 10 ms set for every sentence, so
			// playback can move to the next sentence between polls.
			StandIn.advance(20);
			View pager = test.findViewById(R.id.jazzy_question21_pager);
			// The pager may not be in the layout yet, hence the null check before its visibility
			// is read.
			return pager != null && pager.getVisibility() == View.VISIBLE;
		});
		return test;
	}

	/** Submits, and reads each result row as "my answer right|wrong" (by its colour). */
	private static List<String> submit(ListeningQuestionActivity test, Button submit) {
		submit.performClick();
		StandIn.await(() -> test.getFragmentManager().findFragmentByTag("questionFinish") != null);
		// one result list, not two on top of each other
		assertEquals(1, test.getFragmentManager().getFragments().stream()
				.filter(f -> "questionFinish".equals(f.getTag())).count());
		ListView rows = (ListView) test.getFragmentManager().findFragmentByTag("questionFinish").getView()
				.findViewById(R.id.item_question_lvResult);
		List<String> judged = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			TextView mine = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.question_result_tvMyAnswer);
			// A row counts as right when the green channel of its text colour is above 200. For
			// example, green 0xCC (204) reads right and green 0x00 reads wrong.
			judged.add(mine.getText() + (Color.green(mine.getCurrentTextColor()) > 200 ? " right" : " wrong"));
		}
		return judged;
	}

	private static TpoListening firstListening() {
		TpoListening listening = new TpoListening();
		listening.setId(101);
		listening.setMkTpoId(1);
		listening.setSubjectType(TpoListening.Type_CONVERSATION);
		listening.setSubjectCode(1);
		listening.setAudioUrl("http://api.example/tpo/audio/listening_101.zip");
		// The three sentence texts line up with the three sentence files in the zip, the last of
		// which is sentences/3.mp3.
		listening.setAudioTextStr("{ audioText :[\"One.\",\"Two.\",\"Three.\"]}");
		listening.setImgUrls("[]");
		return listening;
	}

	private static List<ListeningQuestionPager1> pages(ListeningQuestionActivity test) {
		List<ListeningQuestionPager1> pages = new ArrayList<ListeningQuestionPager1>();
		// Only support-library fragments of type ListeningQuestionPager1 are kept, in the
		// manager's order, which the tests treat as question order.
		for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ListeningQuestionPager1) pages.add((ListeningQuestionPager1) fragment);
		}
		return pages;
	}

	private static void choose(ListeningQuestionPager1 page, int option) {
		ListView choices = (ListView) page.getView().findViewById(R.id.item_question_lvChoice);
		// performItemClick passes the option as both the position and the row id, with no view, so
		// the list's item-click listener receives exactly those values.
		choices.performItemClick(null, option, option);
		// advance(10) after each tap lets the work posted by the tap run before the next step.
		StandIn.advance(10);
	}

	private static void click(ListeningQuestionPager1 page, int id) {
		page.getView().findViewById(id).performClick();
		StandIn.advance(10);
	}
}
