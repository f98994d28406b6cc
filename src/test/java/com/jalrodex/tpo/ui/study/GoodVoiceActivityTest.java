/*
 * Robolectric tests of GoodVoiceActivity, the voice wall, with sample data served by StandIn and a
 * ShadowMediaPlayer provider that gives every clip 1000 ms. They check the first list request, and
 * the play and like requests. They also check that like and the mine order need a login, and that
 * a clip starts again after a pause. Finally, every player must reach END once the screen is
 * destroyed. UserDataInfo.userId acts as the login: tests set it to "u1" to act logged in, and
 * logOut clears it after each test.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The good-voice wall: the first page on open, a play reported, a like only when logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoodVoiceActivityTest {

	@Before
	public void serve() {
		StudyState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
		// Every data source gets MediaInfo(1000, 0), a duration and a preparation delay, so clips
		// can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void logOut() {
		// userId is static and shared, so clearing it keeps a login set in one test out of the
		// next one.
		UserDataInfo.userId = null;
	}

	@Test
	public void listsRecordsPlaysAndLikes() {
		GoodVoiceActivity wall = Screens.start(GoodVoiceActivity.class, new Intent());
		final ListView list = (ListView) wall.findViewById(R.id.list);
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// The first list request asks for order 0, page 1 and 20 items per page.
		assertEquals("query=0&pageNum=1&pageSize=20", StandIn.requests("api.example", "/service/voice/list").get(0).query);
		layout(list);
		// The first data row comes after any header rows.
		View first = list.getChildAt(list.getHeaderViewsCount());
		String shown = Screens.texts(list);
		// The message argument prints the whole shown text if the check fails.
		assertTrue(shown, shown.contains("Describe a place you like to study.") && shown.contains("评分:24.0"));

		first.findViewById(R.id.bt_play).performClick();
		StandIn.await(() -> StandIn.requests("api.example", "/service/voice/5/play").size() == 1);
		// A play is reported as a POST to the clip's own play endpoint.
		assertEquals("POST", StandIn.requests("api.example", "/service/voice/5/play").get(0).method);

		// liking needs a login
		first.findViewById(R.id.bt_like).performClick();
		// Without a userId, the like click opens LoginActivity and records no like request.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, StandIn.requests("api.example", "/service/voice/5/like").size());

		UserDataInfo.userId = "u1";
		first.findViewById(R.id.bt_like).performClick();
		// The row is looked up again after each layout until its like count reads "4", since the
		// list may rebuild its rows when the answer arrives.
		StandIn.await(() -> {
			layout(list);
			View row = list.getChildAt(list.getHeaderViewsCount());
			return "4".equals(((TextView) row.findViewById(R.id.voice_tvLikeNum)).getText().toString());
		});
		assertEquals(1, StandIn.requests("api.example", "/service/voice/5/like").size());
	}

	@Test
	public void sortOrdersAndMineNeedingALogin() {
		// Built with an ActivityController so the same screen can be paused and resumed later.
		ActivityController<GoodVoiceActivity> screen = Robolectric.buildActivity(GoodVoiceActivity.class, new Intent()).setup();
		GoodVoiceActivity wall = screen.get();
		final ListView list = (ListView) wall.findViewById(R.id.list);
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

		wall.findViewById(R.id.bt_right).performClick();
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voice_pop_list);
		// Popup item 2 is the by-score order, which must send query=2, and the latest alert dialog
		// must no longer be showing.
		orders.performItemClick(null, 2, 2);  // by score
		StandIn.await(() -> StandIn.requests("api.example", "/service/voice/list").stream()
				.anyMatch(r -> r.query.equals("query=2&pageNum=1&pageSize=20"))
				&& !ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// mine: not logged in, the login screen opens and nothing is asked
		wall.findViewById(R.id.bt_right).performClick();
		orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voice_pop_list);
		// Item 4 is the mine order; while logged out it opens LoginActivity and requests nothing.
		orders.performItemClick(null, 4, 4);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, StandIn.requests("api.example", "/service/voice/mine").size());

		// back from logging in, the screen asks for mine
		UserDataInfo.userId = "u1";
		// Setting userId and then pausing and resuming models the return from the login screen,
		// after which the mine list is requested and has one record.
		screen.pause().resume();
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertEquals("pageNum=1&pageSize=20", StandIn.requests("api.example", "/service/voice/mine").get(0).query);
	}

	@Test
	public void aClipPlaysAgainAfterAPauseAndThePlayerIsLetGoWhenTheWallCloses() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer the screen creates is collected through the create listener, so their
		// states can be checked later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActivityController<GoodVoiceActivity> screen = Robolectric.buildActivity(GoodVoiceActivity.class, new Intent()).setup();
		GoodVoiceActivity wall = screen.get();
		final ListView list = (ListView) wall.findViewById(R.id.list);
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		layout(list);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.bt_play).performClick();
		StandIn.await(() -> {
			layout(list);
			// Waits until any collected player has reached STARTED.
			return players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED);
		});

		// back on the wall after a pause, the reloaded list plays again
		screen.pause().resume();
		// After the pause and resume, the list must have been requested a second time, and a new
		// play must start a player again.
		StandIn.await(() -> StandIn.requests("api.example", "/service/voice/list").size() == 2
				&& !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		layout(list);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.bt_play).performClick();
		StandIn.await(() -> {
			layout(list);
			return players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED);
		});

		// Destroying the screen must leave every created player in END, the state after release.
		screen.pause().stop().destroy();
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void afterTheSecondClipMineWithOneRecordStillPlays() {
		// Logged in from the start, so the mine order does not open the login screen.
		UserDataInfo.userId = "u1";
		ActivityController<GoodVoiceActivity> screen = Robolectric.buildActivity(GoodVoiceActivity.class, new Intent()).setup();
		GoodVoiceActivity wall = screen.get();
		final ListView list = (ListView) wall.findViewById(R.id.list);
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		layout(list);
		// The second row's clip plays first; then the list switches to mine with a single row,
		// whose clip is played.
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.bt_play).performClick();

		wall.findViewById(R.id.bt_right).performClick();
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voice_pop_list);
		orders.performItemClick(null, 4, 4);  // mine
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		layout(list);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.bt_play).performClick();
		// That single mine record must be in PLAY status after its click.
		assertEquals(HighScoreInfo.PlayStatus.PLAY, ((HighScoreInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getStatus());
	}

	private static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
	}
}
