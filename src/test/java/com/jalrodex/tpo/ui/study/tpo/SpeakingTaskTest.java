/*
 * Runs TpoSpokenActivity on the question that open builds, as user "7", and checks the free and
 * teacher correction paths against the requests StandIn records. Each test first records 25
 * one-second steps with record. It then drives the dialogs that follow with payInOrderDialog and
 * uploadInDialog, which click a button of the newest dialog once it is showing and holds the
 * expected view. setUp fills the static fields of UserDataInfo before any screen starts, and
 * tearDown clears the paid flag and the user id so they do not carry into the next test.
 */
package com.jalrodex.tpo.ui.study.tpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.study.ui.activity.SpeakingState;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.study.pigai.FreeCorrectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A TPO speaking task as the TPO browser's speaking card opens it, on the sample data. (The class name holds no
 * "Tpo": the upload path is cut from the recording's path at "Tpo", and the test folder is named after the class.)
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTaskTest {

	@Before
	public void setUp() {
		SpeakingState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserDataInfo.userId = "7";
		UserDataInfo.token = "token-7";
	}

	@After
	public void tearDown() {
		// teacherCorrectionUploadsOnlyOncePaid turns the static paid flag on, so it is turned off
		// after every test.
		PayTask.setPaidForTest(false);
		UserDataInfo.userId = null;
	}

	@Test
	public void showsRankAndModelAndSendsATakeForFreeCorrection() {
		TpoSpokenActivity activity = open();
		// The question text comes from the SpokenQuestionInfo that open puts in the intent.
		assertEquals("Describe a holiday you enjoy.", text(activity, R.id.question));

		// Rank and model each show a popup; each wait is for the latest popup to be showing with a
		// known text from the sample data.
		activity.findViewById(R.id.tv_rank).performClick();
		StandIn.await(() -> popupShows("Lin"));
		activity.findViewById(R.id.tv_model).performClick();
		StandIn.await(() -> popupShows("I prefer to study in the morning"));

		record(activity, 25);
		activity.findViewById(R.id.tv_fpg).performClick();
		uploadInDialog();

		StandIn.await(() -> !StandIn.requests("api.example", "/service/practice/audio/save").isEmpty());
		// Escaped slashes in the save body are undone before matching, so the audio URL can be
		// compared as plain text; recordType "2" and a URL under /Tpo/ on the audio host are
		// expected.
		String body = StandIn.requests("api.example", "/service/practice/audio/save").get(0).bodyText().replace("\\/", "/");
		assertTrue(body, body.contains("\"recordType\":\"2\"") && body.contains("http://audio-space.example/Tpo/"));
		// After the save, the next activity started must be FreeCorrectActivity.
		Activity result = Screens.follow(activity);
		assertTrue(result instanceof FreeCorrectActivity);
	}

	@Test
	public void teacherCorrectionUploadsOnlyOncePaid() {
		// The payment answers for this test come from the paid-order folder, served after setUp
		// served the sample data.
		StandIn.serve("src/test/data/paid-order");
		TpoSpokenActivity activity = open();
		record(activity, 25);

		activity.findViewById(R.id.bt_tpg).performClick();
		payInOrderDialog();
		// The first attempt is unpaid: after the pay info request and one more second, neither an
		// upload to the audio host nor a correction request may exist.
		StandIn.await(() -> !StandIn.requests("api.example", "/service/pay/info").isEmpty());
		StandIn.advance(1000);
		assertTrue(StandIn.requests("audio-space.example", "/Tpo/").isEmpty());
		assertTrue(StandIn.requests("api.example", "/service/correct/audio").isEmpty());

		// With the paid flag on, the same button goes through the order dialog and then the upload
		// dialog.
		PayTask.setPaidForTest(true);
		activity.findViewById(R.id.bt_tpg).performClick();
		payInOrderDialog();
		uploadInDialog();
		StandIn.await(() -> !StandIn.requests("api.example", "/service/correct/audio").isEmpty());
		// Exactly one upload over both attempts shows that the unpaid attempt uploaded nothing.
		assertEquals(1, StandIn.requests("audio-space.example", "/Tpo/").size());
		// The correction body carries question id 101, set in open.
		assertTrue(StandIn.requests("api.example", "/service/correct/audio").get(0).bodyText().contains("\"questionId\":101"));
	}

	private static TpoSpokenActivity open() {
		// Builds the extras tpoInfo (id 1, TPO1) and question 101, whose number and uuid follow
		// the TPO name.
		TpoInfo tpo = new TpoInfo();
		tpo.setId(1);
		tpo.setName("TPO1");
		SpokenQuestionInfo question = new SpokenQuestionInfo();
		question.setId(101);
		question.setSpokenId(1);
		question.setTpoNum(1);
		question.setQuestionNum("TPO1-1");
		question.setUuid("u-TPO1-1");
		question.setContent("Describe a holiday you enjoy.");
		Intent intent = new Intent();
		intent.putExtra("tpoInfo", tpo);
		intent.putExtra("question", question);
		return Screens.start(TpoSpokenActivity.class, intent);
	}

	/** Records for the given seconds with the record button. */
	private static void record(TpoSpokenActivity activity, int seconds) {
		// Start and stop are both clicks on bt_record; the clock moves one second at a time in
		// between, so 25 seconds means 25 steps.
		activity.findViewById(R.id.bt_record).performClick();
		for (int i = 0; i < seconds; i++) {
			StandIn.advance(1000);
		}
		activity.findViewById(R.id.bt_record).performClick();
	}

	private static void payInOrderDialog() {
		// The order dialog is the latest dialog once it is showing and holds pg_price; only then
		// is bt_submit clicked.
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pg_price) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit).performClick();
	}

	private static void uploadInDialog() {
		// The upload confirmation is the latest showing dialog that holds dialog_ok.
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
	}

	private static boolean popupShows(String text) {
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// This is false while no popup has been shown, or once the latest one is closed.
		return popup != null && popup.isShowing() && Screens.texts(popup.getContentView()).contains(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
