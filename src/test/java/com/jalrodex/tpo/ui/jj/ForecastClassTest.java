/*
 * Exercises a forecast class from its course list through a question's gates to the result screen.
 * It runs against sample server data, mounted external storage, a logged-in user 7, and a
 * recording source that always returns a loud square wave. openCourses starts ForecastActivity and
 * waits both for its courses and for a new score upload to submitScoresNew/1. openQuestion then
 * taps the first course and follows the detail activity it starts. Tests lock or unlock gates by
 * writing stored scores through storeScore, record sentences with readAloud and tapRecord, and
 * check uploads from the request bodies that StandIn recorded.
 */
package com.jalrodex.tpo.ui.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.constant.JJURLs;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.JJForecastScore;
import com.jalrodex.tpo.study.ui.activity.SpeakingState;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.ui.home.HostActivity;

import java.util.List;

import server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A forecast class as the login hands it on ("classInfo"): courses, a question's follow-read gate, its result. */
@RunWith(RobolectricTestRunner.class)
public class ForecastClassTest {

	@Before
	public void setUp() {
		SpeakingState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// userId and token are static fields the screens read; tearDown clears userId again
		// afterwards.
		UserDataInfo.userId = "7";
		UserDataInfo.token = "token-7";
		Screens.start(HostActivity.class, new Intent());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// A steady loud tone stands for the learner reading aloud.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Alternating +12000 and -12000 keeps every sample at about 37% of the 16-bit
				// maximum of 32767, so any loudness measure sees constant sound.
				for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 12000 : -12000);
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// The bytes repeat as 0x40,0x40,0xc0,0xc0, so read as 16-bit samples they
				// alternate 0x4040 (16448) and 0xc0c0 (-16192).
				for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 4 < 2 ? 0x40 : 0xc0);
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Only userId is cleared; the token stays set until the next setUp overwrites it.
		UserDataInfo.userId = null;
	}

	@Test
	public void followReadAQuestionAndSubmitItsScore() {
		ForecastActivity courses = openCourses();
		// Opening the courses already uploads scores with groupIndex 1, and this is checked before
		// any question is played.
		assertTrue(StandIn.requests("api.example", "/service/forcast/submitScoresNew/1").get(0).bodyText()
				.contains("\"groupIndex\":\"1\""));

		assertEquals(2, ((ListView) courses.findViewById(R.id.list_course)).getAdapter().getCount());
		ForecastDetailActivity detail = openQuestion(courses);
		ListView sentences = (ListView) detail.findViewById(R.id.practice_sent);
		// Sentences load after the screen opens, so the test waits until the adapter exists and
		// holds both sentences.
		StandIn.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 2);
		assertTrue(Screens.texts(sentences).contains("I like the library."));

		// Both sentences are read; after the first, play_me is tapped twice to start playback of
		// that recording and stop it before the second reading.
		for (int i = 0; i < 2; i++) {
			readAloud(sentences, i);
			if (i == 0) {
				// my take of the scored sentence plays back
				sentences.getChildAt(0).findViewById(R.id.play_me).performClick();
				assertTrue(MyMediaPlayer.getMediaPlayerInstance().isPlaying());
				sentences.getChildAt(0).findViewById(R.id.play_me).performClick();
			}
		}
		// 1000 ms covers the half-second delay before the result screen is started after the last
		// sentence.
		StandIn.advance(1000);
		PracticeResultActivity result = Screens.follow(detail);
		// The result screen uploads to submitScoresNew/0, and its body must report question 201
		// with a score1 of 100 for the loud tone.
		StandIn.await(() -> !StandIn.requests("api.example", "/service/forcast/submitScoresNew/0").isEmpty());
		String body = StandIn.requests("api.example", "/service/forcast/submitScoresNew/0").get(0).bodyText();
		assertTrue(body, body.contains("\"questionId\":201") && body.contains("\"score1\":100"));
		assertTrue(result.findViewById(R.id.result_btnContinue).getVisibility() == View.VISIBLE);
	}

	@Test
	public void switchingGateRightAfterTheLastSentenceOpensNoResult() {
		ForecastDetailActivity detail = openQuestion(openCourses());
		// score1 of 80 for question 201 unlocks gate 2, so the click below opens the
		// leave-progress dialog rather than the locked message.
		storeScore(201, 80, 0);
		ListView sentences = (ListView) detail.findViewById(R.id.practice_sent);
		StandIn.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 2);
		readAloud(sentences, 1);
		// gate 2 is chosen before the result screen's half-second delay is over
		detail.findViewById(R.id.layout_Gate2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the fragment tagged fushu is present, the gate change has taken effect ahead of the
		// pending result start.
		StandIn.await(() -> detail.getSupportFragmentManager().findFragmentByTag("fushu") != null);
		StandIn.advance(1000);
		// No activity may be started even after the half-second delay has run out, because the
		// gate change came first.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void gatesUnlockAndResultsPassAt80() {
		ForecastDetailActivity detail = openQuestion(openCourses());
		// 79 is one below the threshold, so gate 2 stays locked; below, score1 80 opens gate 2
		// while score2 79 keeps gate 3 locked.
		storeScore(201, 79, 0);
		detail.findViewById(R.id.layout_Gate2).performClick();
		assertEquals("关卡未解锁", message(ShadowAlertDialog.getLatestAlertDialog()));

		storeScore(201, 80, 79);
		detail.findViewById(R.id.layout_Gate2).performClick();
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出将丢失当前进度，确定退出?", message(change));
		change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> detail.getSupportFragmentManager().findFragmentByTag("fushu") != null);
		detail.findViewById(R.id.layout_Gate3).performClick();
		assertEquals("关卡未解锁", message(ShadowAlertDialog.getLatestAlertDialog()));

		// The continue button is hidden at 79 and shown at 80, the same threshold the gates use.
		assertEquals(View.GONE, result(202, 79).findViewById(R.id.result_btnContinue).getVisibility());
		assertEquals(View.VISIBLE, result(202, 80).findViewById(R.id.result_btnContinue).getVisibility());
	}

	@Test
	public void reciteGateSlidesInTheNextSentence() {
		ForecastDetailActivity detail = openQuestion(openCourses());
		// Both scores at 80 unlock gate 3, whose fragment is tagged beisong.
		storeScore(201, 80, 80);
		detail.findViewById(R.id.layout_Gate3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> detail.getSupportFragmentManager().findFragmentByTag("beisong") != null);
		View recite = detail.getSupportFragmentManager().findFragmentByTag("beisong").getView();
		tapRecord(recite);
		StandIn.advance(2000);
		tapRecord(recite);
		// The face appearing marks the recording as scored; one more second lets the slide start,
		// so exactly one animation is set on the animation view.
		StandIn.await(() -> recite.findViewById(R.id.face).getVisibility() == View.VISIBLE);
		StandIn.advance(1000);
		assertEquals(1, shadowOf((View) recite.findViewById(R.id.animation)).getAnimations().size());
	}

	@Test
	public void aScoreTheServerMissedIsSentAgainAndASentOneIsNot() {
		openCourses();
		result(202, 90);
		// getIsLocal 0 marks a score the server accepted, while 1 marks one kept locally after its
		// upload failed.
		StandIn.await(() -> JJForecastDao.getInstanse().getScoreByQuestion(202).getIsLocal() == 0);

		String url = JJURLs.URL;
		// An unserved host makes the upload for question 201 fail; finally restores the URL so the
		// later openCourses reaches the server again.
		JJURLs.URL = "http://offline.example/service/forcast/";
		try {
			result(201, 85);
			StandIn.await(() -> JJForecastDao.getInstanse().getScoreByQuestion(201).getIsLocal() == 1);
		} finally {
			JJURLs.URL = url;
		}

		// Reopening the courses uploads again, and the last request must carry the local 201 score
		// of 85 but not 202, which was already accepted.
		openCourses();
		List<StandInServer.Request> sent = StandIn.requests("api.example", "/service/forcast/submitScoresNew/1");
		String resent = sent.get(sent.size() - 1).bodyText();
		assertTrue(resent, resent.contains("\"questionId\":201") && resent.contains("\"score1\":85"));
		assertTrue(resent, !resent.contains("\"questionId\":202"));
	}

	private static ForecastActivity openCourses() {
		// Earlier uploads are counted first, so the wait below needs a new one rather than one
		// left from a previous openCourses in the same test.
		int sent = StandIn.requests("api.example", "/service/forcast/submitScoresNew/1").size();
		ForecastActivity courses = Screens.start(ForecastActivity.class, new Intent().putExtra("classInfo", forecastClass()));
		ListView list = (ListView) courses.findViewById(R.id.list_course);
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& StandIn.requests("api.example", "/service/forcast/submitScoresNew/1").size() > sent);
		return courses;
	}

	private static ForecastDetailActivity openQuestion(ForecastActivity courses) {
		ListView list = (ListView) courses.findViewById(R.id.list_course);
		// The row is built through the adapter and clicked as position 0; the wait then needs an
		// activity started for result, which Screens.follow takes up.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		StandIn.await(() -> shadowOf(courses).peekNextStartedActivityForResult() != null);
		return Screens.follow(courses);
	}

	/** The result of the follow-read gate, started as the gate starts it. */
	private static PracticeResultActivity result(int questionId, int score) {
		// questionId, NAME 0 and score are the extras this test passes; score is what decides the
		// continue button's visibility.
		return Screens.start(PracticeResultActivity.class,
				new Intent().putExtra("questionId", questionId).putExtra("NAME", 0).putExtra("score", score));
	}

	private static void storeScore(int questionId, int score1, int score2) {
		// Updates the question's existing row or inserts a new one, so a second call for the same
		// question overwrites instead of adding a duplicate.
		JJForecastScore score = JJForecastDao.getInstanse().getScoreByQuestion(questionId);
		boolean stored = score != null;
		if (!stored) {
			score = new JJForecastScore();
			score.setQuestionId(questionId);
		}
		score.setScore1(score1);
		score.setScore2(score2);
		if (stored) {
			JJForecastDao.getInstanse().update(score);
		} else {
			JJForecastDao.getInstanse().insertScore(score);
		}
	}

	private static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Opens sentence i, reads it aloud for two seconds and waits for its score. */
	private static void readAloud(ListView sentences, int i) {
		// After the click, the sentence's buttons must be visible 1500 ms later; recording then
		// runs 2000 ms between two taps, and the wait ends when the face shows.
		sentences.performItemClick(sentences.getChildAt(i), i, i);
		StandIn.advance(1500);
		View row = sentences.getChildAt(i);
		assertEquals(View.VISIBLE, row.findViewById(R.id.buttons).getVisibility());
		tapRecord(row);
		StandIn.advance(2000);
		tapRecord(row);
		StandIn.await(() -> ((ImageView) sentences.getChildAt(i).findViewById(R.id.face)).getVisibility() == View.VISIBLE);
	}

	/** The record button ignores taps less than a second (of wall-clock time) after the last one. */
	static void tapRecord(View row) {
		try {
			// A real sleep is used because the throttle counts wall-clock time; 1100 ms clears the
			// one-second window with 100 ms to spare.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		row.findViewById(R.id.recordview).performClick();
	}

	static ClassInfo forecastClass() {
		ClassInfo info = new ClassInfo();
		info.setClassId(1);
		info.setClassName("Forecast class");
		info.setClassType("1");
		return info;
	}
}
