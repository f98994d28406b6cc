/*
 * Robolectric tests that drive the forecast and TPO speaking screens against the StandIn server,
 * which serves the sample data folder. Setup clears held singletons, signs in user 7 with a token
 * and starts HostActivity. Each test then polls the main looper with StandIn.await until pages or
 * lists have loaded. It checks the requests the server recorded: path, query and body. The intents
 * that open the screens come from the same sample JSON files, parsed with fastjson into the
 * wrapper types the study tab uses.
 */
package com.jalrodex.tpo.study.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.AudioBean;
import com.jalrodex.tpo.entiy.ForecastWraper;
import com.jalrodex.tpo.entiy.TpoWraper;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.mike.aframe.database.KJDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The study tab's forecast and TPO speaking sets, opened with what their requests bring, and my corrected list. */
@RunWith(RobolectricTestRunner.class)
public class StudySpeakingTest {

	@Before
	public void setUp() {
		// The reset runs before the server and any screen start, so no held database handle or
		// player carries over from an earlier test.
		SpeakingState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		// The kept take is later asserted to exist as a file, so external storage is reported as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The static user id and the "userToken" preference are both set before any screen starts.
		UserDataInfo.userId = "7";
		RuntimeEnvironment.getApplication().getSharedPreferences("userToken", Context.MODE_PRIVATE).edit()
				.putString("userToken", "token-7").commit();
		// the study tab's host, which the speaking sets open over
		Screens.start(HostActivity.class, new Intent());
	}

	@Test
	public void recordKeepTakeHearOthersAndUploadForCorrection() throws Exception {
		// Three steps in one flow. Others' takes for the first question are fetched as page 1 of
		// 20. A take recorded on the second page over 3000 ms of looper time leaves one AudioBean
		// row and a file. Uploading it yields one audio-space request and a save body with
		// recordType "1" and questionNum F11-2.
		ForecastActivity activity = Screens.start(ForecastActivity.class, forecastSets());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spoken_viewpager);
		// Pages fill in asynchronously, so the question text is awaited before any child view is
		// used.
		StandIn.await(() -> Screens.texts(pager).contains("Do you prefer studying alone or in groups?"));

		View first = pager.getChildAt(0);
		first.findViewById(R.id.spoken_net_record_ll).performClick();
		ListView others = (ListView) first.findViewById(R.id.spoken_fragment_listview);
		// The row is built directly with getView, so its texts can be read without laying out the
		// list.
		StandIn.await(() -> others.getAdapter() != null && others.getAdapter().getCount() > 0
				&& Screens.texts(others.getAdapter().getView(0, null, others)).contains("Lin"));
		// get(0) is the first recorded request under that path prefix.
		assertEquals("pageNum=1&pageSize=20",
				StandIn.requests("records.example", "/openyy/openyyManage/getOpenyy/F11-1").get(0).query);

		pager.setCurrentItem(1);
		// The second page is found by its text with pageOf, after the uuid request shows the page
		// has started loading.
		StandIn.await(() -> !StandIn.requests("service.example", "/service/practice/audio/uuid").isEmpty());
		View second = pageOf(pager, "Should students wear uniforms?");
		second.findViewById(R.id.spoken_record_rl).performClick();
		// Moves the looper clock 3000 ms between the two clicks, so work posted for that span runs
		// before recording stops.
		StandIn.advance(3000);
		second.findViewById(R.id.spoken_record_rl).performClick();
		List<AudioBean> kept = KJDB.create(activity).findAllByWhere(AudioBean.class, "questionId = 402 and userId = 0");
		assertEquals(1, kept.size());
		assertTrue(new File(kept.get(0).getLocalPath()).isFile());

		second.findViewById(R.id.spoken_my_upload_img).performClick();
		StandIn.await(() -> !StandIn.requests("service.example", "/service/practice/audio/save").isEmpty());
		// Exactly one upload goes under the question's audio path.
		assertEquals(1, StandIn.requests("audio-space.example", "/xiaomatf21/audio/402/").size());
		String body = StandIn.requests("service.example", "/service/practice/audio/save").get(0).bodyText();
		// The body is the failure message, so a mismatch shows what was sent.
		assertTrue(body, body.contains("\"recordType\":\"1\"") && body.contains("\"questionNum\":\"F11-2\""));
	}

	@Test
	public void anOthersTakeIsFetchedOnceHoweverOftenItsRowRedraws() throws Exception {
		// Clicking play and then rebuilding the same row twice must produce a single request for
		// 51.mp3.
		ForecastActivity activity = Screens.start(ForecastActivity.class, forecastSets());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spoken_viewpager);
		StandIn.await(() -> Screens.texts(pager).contains("Do you prefer studying alone or in groups?"));
		View first = pager.getChildAt(0);
		first.findViewById(R.id.spoken_net_record_ll).performClick();
		ListView others = (ListView) first.findViewById(R.id.spoken_fragment_listview);
		StandIn.await(() -> others.getAdapter() != null && others.getAdapter().getCount() > 0);

		others.getAdapter().getView(0, null, others).findViewById(R.id.spoken_net_play_rl).performClick();
		others.getAdapter().getView(0, null, others);
		others.getAdapter().getView(0, null, others);
		StandIn.await(() -> !StandIn.requests("audio-space.example", "/openyy/51.mp3").isEmpty());
		// Real-time sleep, not looper time, gives background threads room to send a second request
		// if one were made.
		Thread.sleep(500);
		assertEquals(1, StandIn.requests("audio-space.example", "/openyy/51.mp3").size());
	}

	@Test
	public void correctedTakesOpenTheirDetail() {
		// The first page's upload icon, once visible, opens RecordDetailActivity with the
		// correction text. The same detail also opens from CorrectActivity's list.
		ForecastActivity activity = Screens.start(ForecastActivity.class, forecastSets());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spoken_viewpager);
		StandIn.await(() -> !StandIn.requests("service.example", "/service/practice/audio/uuid").isEmpty());
		View first = pageOf(pager, "Do you prefer studying alone or in groups?");
		StandIn.await(() -> first.findViewById(R.id.spoken_my_upload_img).getVisibility() == View.VISIBLE);
		first.findViewById(R.id.spoken_my_upload_img).performClick();
		Activity detail = Screens.follow(activity);
		assertTrue(detail instanceof RecordDetailActivity);
		assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("Good pace; mind the endings."));

		CorrectActivity corrected = Screens.start(CorrectActivity.class, new Intent());
		ListView list = (ListView) corrected.findViewById(R.id.spoken_refresh_listview);
		// Position 1 is clicked next, so at least two entries must be loaded.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		list.performItemClick(null, 1, 1);
		Activity fromList = Screens.follow(corrected);
		assertTrue(Screens.texts(fromList.getWindow().getDecorView()).contains("Good pace; mind the endings."));
	}

	@Test
	public void tpoTasksSwitchThroughTheTaskPicker() {
		// The header starts at TASK1. The task picker popup lists two tasks; picking the second
		// shows its one question, and choosing that switches the header and the pager's question.
		TpoActivity activity = Screens.start(TpoActivity.class, tpoTasks());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spoken_viewpager);
		assertEquals("TASK1", ((TextView) activity.findViewById(R.id.head_center_tv)).getText().toString());
		StandIn.await(() -> Screens.texts(pager).contains("Describe a holiday you enjoy."));

		activity.findViewById(R.id.head_right_btn).performClick();
		// The picker's content is read from the latest popup window Robolectric saw; its ids come
		// from the spoken module's R.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView tasks = (ListView) picker.findViewById(com.jalrodex.spoken.R.id.spoken_task_list);
		ListView questions = (ListView) picker.findViewById(com.jalrodex.spoken.R.id.spoken_top_list);
		assertEquals(2, tasks.getAdapter().getCount());
		tasks.performItemClick(tasks.getAdapter().getView(1, null, tasks), 1, 1);
		assertEquals(1, questions.getAdapter().getCount());
		questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);

		assertEquals("TASK2", ((TextView) activity.findViewById(R.id.head_center_tv)).getText().toString());
		StandIn.await(() -> Screens.texts(pager).contains("Work at home or in an office?"));
		// The first task's question must be gone from the pager, not just joined by the new one.
		assertTrue(!Screens.texts(pager).contains("Describe a holiday you enjoy."));
	}

	/** The TPO tasks as the study tab hands them on: the TPO answer's content, parsed as it parses it. */
	private static Intent tpoTasks() {
		// The task list is copied into an ArrayList, which is Serializable, for putSerializable
		// under "key".
		TpoWraper wraper = JSON.parseObject(content("api.example/service/verbal/tpos.json"), TpoWraper.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", new ArrayList<>(wraper.getTaks()));
		return new Intent().putExtras(bundle);
	}

	private static String content(String file) {
		try {
			// Paths are relative to SAMPLE_DATA. The file's "content" field is returned as a
			// string for a second, typed parse; an IOException fails the test.
			String json = new String(Files.readAllBytes(new File(StandIn.SAMPLE_DATA, file).toPath()), StandardCharsets.UTF_8);
			return JSON.parseObject(json).getString("content");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The sets as the study tab hands them on: the forecast answer's content, parsed as it parses it. */
	private static Intent forecastSets() {
		ForecastWraper wraper = JSON.parseObject(content("api.example/service/verbal/top3Forecast.json"), ForecastWraper.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", new ArrayList<>(wraper.getForecasts()));
		return new Intent().putExtras(bundle);
	}

	/**
	 * Only the pager's attached children are searched, and the first whose texts contain the
	 * question wins. A page that was never created fails with an AssertionError.
	 */
	private static View pageOf(ViewPager pager, String question) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Screens.texts(pager.getChildAt(i)).contains(question)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows " + question);
	}
}
