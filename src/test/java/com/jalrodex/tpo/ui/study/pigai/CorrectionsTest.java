/*
 * Exercises the screens behind a speaking question's own recordings. MyAudioActivity lists four
 * rows built from the question and the free correction passed in. Each row's label opens a free
 * result, a teacher's result or a teacher choice. Tests check the shown scores and comments, the
 * appraisal and feedback requests, the folding of a long comment, and that late audio lands with
 * the tip or row that asked for it while a failed fetch is requested again. Setup signs in user 7
 * with a token, reports external storage as mounted and serves the sample data.
 */
package com.jalrodex.tpo.ui.study.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.study.ui.activity.SpeakingState;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.FileOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My recordings of a TPO question (as the speaking task's "mine" button opens them) and the corrections they lead to. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionsTest {

	@Before
	public void setUp() {
		SpeakingState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Downloaded audio is saved under FileOperate.getAudioFolderPath(), so external storage is
		// reported as mounted before any screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserDataInfo.userId = "7";
		UserDataInfo.token = "token-7";
	}

	@After
	public void tearDown() {
		// Only the user id is cleared here; the token stays set until the next setUp overwrites
		// it.
		UserDataInfo.userId = null;
	}

	@Test
	public void freeCorrectionAndTeacherResultWithItsAppraisal() {
		MyAudioActivity mine = openMine();
		// Row 1 is the free correction. The score 3.5 and the advice shown are the values set on
		// the FreeCorrectInfo in openMine.
		Activity free = openRow(mine, 1);
		assertTrue(free instanceof FreeCorrectActivity);
		String shown = Screens.texts(free.getWindow().getDecorView());
		assertTrue(shown, shown.contains("3.5") && shown.contains("Mind the endings."));

		Activity result = openRow(mine, 2);
		assertTrue(result instanceof TeacherCorrectActivity);
		// The teacher's result arrives after the screen starts, so the test waits until the
		// teacher's name appears in the score area.
		StandIn.await(() -> Screens.texts(result.findViewById(R.id.teacher_correct_layScore)).contains("Ms Wang"));
		assertTrue(Screens.texts(result.getWindow().getDecorView()).contains("I enjoy the spring festival"));

		result.findViewById(R.id.bt_right).performClick();
		AppraiseTeacherActivity appraise = Screens.follow(result);
		StandIn.await(() -> Screens.texts(appraise.findViewById(R.id.appraise_area)).contains("Helpful"));
		// The appraisal screen asks for feedback on answer 31, the same id that the tip test gives
		// its PayAudioDto.
		assertEquals("answerId=31", StandIn.requests("api.example", "/service/correct/feedback").get(0).query);
	}

	@Test
	public void moreShowsTheFullCommentAndFoldsItAgain() {
		Activity result = openRow(openMine(), 2);
		StandIn.await(() -> Screens.texts(result.findViewById(R.id.teacher_correct_layScore)).contains("Ms Wang"));
		View truncated = result.findViewById(R.id.teacher_correct_tvAnswerShort);
		View full = result.findViewById(R.id.teacher_correct_tvAnswerLong);

		// tvMore toggles: the first tap swaps the short comment for the full one, and the second
		// tap swaps them back.
		result.findViewById(R.id.teacher_correct_tvMore).performClick();
		assertEquals(View.GONE, truncated.getVisibility());
		assertEquals(View.VISIBLE, full.getVisibility());

		result.findViewById(R.id.teacher_correct_tvMore).performClick();
		assertEquals(View.VISIBLE, truncated.getVisibility());
		assertEquals(View.GONE, full.getVisibility());
	}

	@Test
	public void aTipsAudioThatComesInAfterAnotherTipIsPickedStaysWithItsOwnTip() {
		StandIn.serve("src/test/data/27-tip-audio");
		PayAudioDto paid = new PayAudioDto();
		paid.setId(31);
		TeacherCorrectActivity result = Screens.start(TeacherCorrectActivity.class, new Intent().putExtra("info", paid));
		StandIn.await(() -> Screens.texts(result.findViewById(R.id.teacher_correct_layScore)).contains("Ms Wang"));
		TextView content = (TextView) result.findViewById(R.id.teacher_correct_tvContent);
		// The tips are the ClickableSpans of the content text in text order: tips[0] is tip 1 and
		// tips[1] is tip 2, as the file and request names below show.
		ClickableSpan[] tips = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);

		// the second tip is picked before the first tip's audio is in; the server has no audio for the second
		tips[0].onClick(content);
		tips[1].onClick(content);
		// Tip audio is saved as Correct/<answer id>-<tip number>.mp3, here 31-1.mp3 for tip 1 of
		// answer 31.
		File first = new File(FileOperate.getAudioFolderPath() + "Correct/31-1.mp3");
		// Both conditions must hold together: tip 1's file reached all 4096 bytes even though tip
		// 2 was picked in between, and one toast was shown for tip 2's missing audio.
		StandIn.await(() -> first.length() == 4096 && ShadowToast.shownToastCount() == 1);

		// picking the second tip again asks for its audio again
		tips[1].onClick(content);
		// A second request for 31-2.mp3 shows that the failed fetch was not kept as done.
		StandIn.await(() -> StandIn.requests("audio-space.example", "/tips/31-2.mp3").size() == 2);
	}

	@Test
	public void aRecordingsAudioThatComesInAfterAnotherRowIsTappedStaysWithItsOwnRow() {
		MyAudioActivity mine = openMine();
		// The served data is switched only after the list has loaded, so only the audio fetches
		// below are answered from 27-mine-audio.
		StandIn.serve("src/test/data/27-mine-audio");
		ListView rows = (ListView) mine.findViewById(R.id.audios);
		FreeCorrectInfo free = (FreeCorrectInfo) rows.getAdapter().getItem(1);
		PayAudioDto paid = (PayAudioDto) rows.getAdapter().getItem(2);
		// The paid row's play view is built once and tapped each time, so all its taps act on the
		// same view and its play or stop state.
		View paidPlay = rows.getAdapter().getView(2, null, rows).findViewById(R.id.img_record_play);

		// the teacher correction is tapped before the free correction's audio is in; the server has no audio for it
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.img_record_play).performClick();
		paidPlay.performClick();
		// The test waits for whichever row gets a local file first. The assert then requires that
		// row to be the free one, with the file named after free.mp3 from its audioUrl.
		StandIn.await(() -> free.getLocalUrl() != null || paid.getLocalUrl() != null);
		assertEquals(FileOperate.getAudioFolderPath() + "CenterCorrect/free.mp3", free.getLocalUrl());

		// tapping the teacher correction again (stop, then play) asks for its audio again
		paidPlay.performClick();
		paidPlay.performClick();
		// Two requests for t31.mp3 mean the failed first fetch did not stop a later play from
		// asking for the file again.
		StandIn.await(() -> StandIn.requests("audio-space.example", "/Tpo/t31.mp3").size() == 2);
	}

	@Test
	public void aWaitingCorrectionPicksItsTeacher() {
		MyAudioActivity mine = openMine();
		CorrectMessageActivity message = (CorrectMessageActivity) openRow(mine, 3);
		ListView teachers = (ListView) message.findViewById(R.id.list_msg);
		// The teacher list fills after a request, hence the wait for its single row.
		StandIn.await(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1);
		View row = teachers.getAdapter().getView(0, null, teachers);
		assertTrue(Screens.texts(row).contains("Ms Wang"));

		row.findViewById(R.id.tv_see).performClick();
		TeacherDetailActivity detail = Screens.follow(message);
		StandIn.await(() -> !StandIn.requests("api.example", "/service/correct/feedbacks").isEmpty());
		// The detail screen's feedback request carries the row's teacherId, 5.
		assertTrue(StandIn.requests("api.example", "/service/correct/feedbacks").get(0).query.contains("teacherId=5"));

		// tv_yes is tapped on the same row view used for tv_see; the body sent to chooseTeacher
		// pairs this recording, audioId 32, with teacher 5.
		row.findViewById(R.id.tv_yes).performClick();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/correct/chooseTeacher").isEmpty());
		String body = StandIn.requests("api.example", "/service/correct/chooseTeacher").get(0).bodyText();
		assertTrue(body, body.contains("\"audioId\":32") && body.contains("\"teacherId\":5"));
	}

	private static MyAudioActivity openMine() {
		SpokenQuestionInfo question = new SpokenQuestionInfo();
		question.setId(101);
		question.setQuestionNum("TPO1-1");
		question.setUuid("u-TPO1-1");
		question.setContent("Describe a holiday you enjoy.");
		FreeCorrectInfo free = new FreeCorrectInfo();
		free.setAudioUrl("http://audio-space.example/Tpo/free.mp3");
		free.setStatus(3);
		free.setTotalScore(3.5f);
		free.setCorrectAdvice("Mind the endings.");
		free.setQuestionContent(question.getContent());
		Intent intent = new Intent();
		intent.putExtra("questionInfo", question);
		intent.putExtra("freeCorrect", free);
		MyAudioActivity mine = Screens.start(MyAudioActivity.class, intent);
		ListView rows = (ListView) mine.findViewById(R.id.audios);
		// Four rows are expected once loading ends; rows 1 to 3 are the ones these tests open.
		StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		return mine;
	}

	/** Taps the row's correction label and starts the screen it opens. */
	private static Activity openRow(MyAudioActivity mine, int position) {
		ListView rows = (ListView) mine.findViewById(R.id.audios);
		// Passing getView a null convert view builds a new row carrying the label click listener
		// the adapter set, and Screens.follow then starts the activity that click requested.
		rows.getAdapter().getView(position, null, rows).findViewById(R.id.audio_type).performClick();
		return Screens.follow(mine);
	}
}
