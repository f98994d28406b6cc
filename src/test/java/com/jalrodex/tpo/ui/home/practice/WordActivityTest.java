/*
 * Covers the word home screen. WordActivity loads plan titles and groups into QuestionTitleDao and
 * QuestionGroupDao. The practice button starts LoopListenActivity with the group's words and
 * unpacked audio. A saved result shows on the home screen when it resumes, without a second group
 * fetch. A challenge by an anonymous user starts login. until is shared with the other tests in
 * this package, and the first page's ListView is reached through the activity's fragList.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.QuestionGroupDao;
import com.jalrodex.tpo.data.database.QuestionTitleDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word home: plans and groups from the server into the database, a group's words and audio for practice. */
@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    @Before
    public void setUp() {
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    /**
     * Each poll first advances the clock by 50 ms, so posted and delayed work keeps running while
     * the condition is checked again.
     */
    public static void until(BooleanSupplier condition) {
        StandIn.await(() -> {
            StandIn.advance(50);
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until fragList exists and its first fragment has a view before looking up the group
     * list in it.
     */
    private static ListView firstPage(WordActivity words) {
        until(() -> words.fragList != null && words.fragList.get(0).getView() != null);
        return (ListView) words.fragList.get(0).getView().findViewById(R.id.word_fragment_listview);
    }

    /** Expands the given group row and taps one of its two buttons. */
    private static void tapGroupButton(ListView groups, int row, int button) {
        // The item click expands the row; its buttons show only after layout, so the loop waits
        // for the chosen one.
        groups.performItemClick(null, row, row);
        until(() -> groups.getChildCount() > row
                && groups.getChildAt(row).findViewById(button).isShown());
        groups.getChildAt(row).findViewById(button).performClick();
    }

    @Test
    public void practiceOpensLoopListeningWithTheGroupsUnpackedAudio() {
        WordActivity words = Screens.start(WordActivity.class, new Intent());
        ListView groups = firstPage(words);
        until(() -> groups.getAdapter().getCount() == 2);

        assertEquals("TPO高频", ((TextView) words.findViewById(R.id.word_tvGP)).getText().toString());
        assertEquals("分类词汇", ((TextView) words.findViewById(R.id.word_tvZY)).getText().toString());
        // The server response leaves three plan titles and two groups for plan 1 in the database.
        assertEquals(3, QuestionTitleDao.getInstance().findTitleList().size());
        assertEquals(2, QuestionGroupDao.getInstance().findGroupList("1").size());
        assertTrue(Screens.texts(groups).contains("Group 2"));

        // Practice on the second row sends currentPos 1 and that group's four words, the first
        // being habitat.
        tapGroupButton(groups, 1, R.id.word_group_layPratice);
        until(() -> shadowOf(words).peekNextStartedActivityForResult() != null);
        Intent loop = shadowOf(words).getNextStartedActivityForResult().intent;
        assertEquals(LoopListenActivity.class.getName(), loop.getComponent().getClassName());
        assertEquals(1, loop.getIntExtra("currentPos", -1));
        @SuppressWarnings("unchecked")
        ArrayList<TpoWord> list = (ArrayList<TpoWord>) loop.getSerializableExtra("TpoWordList");
        assertEquals(4, list.size());
        assertEquals("habitat", list.get(0).getSpelling());
        // <audio>/word/<groupId>/{worden,wordch,sentence}/<soundCode>.mp3, unpacked from the group's zip
        for (TpoWord word : list) {
            assertTrue(word.getNativeEnAudio().endsWith("/xiaomatpo/audio/word/2/worden/" + word.getSoundCode() + ".mp3"));
            assertTrue(new File(word.getNativeEnAudio()).isFile());
            assertTrue(new File(word.getNativeChAudio()).isFile());
            assertTrue(new File(word.getNativeSenAudio()).isFile());
        }
        // The downloaded zip is kept under wordZip as <groupId>.zip, beside the unpacked folders.
        assertTrue(new File(Constants.STOPATH + "/xiaomatpo/audio/wordZip/2.zip").isFile());
    }

    @Test
    public void theFirstOpenFetchesAndStoresTheGroupsOnceSoTheirScoresStayOnTheWayBack() throws InterruptedException {
        // Built through a controller so the same activity can be paused and resumed later.
        ActivityController<WordActivity> home = Robolectric.buildActivity(WordActivity.class, new Intent()).setup();
        ListView groups = firstPage(home.get());
        until(() -> groups.getAdapter().getCount() == 2);
        // The sleep leaves time for any second fetch of the groups to return; until(() -> true)
        // then lets what it posted run before the score is saved.
        Thread.sleep(300); // time for a second fetch of the groups to come back
        until(() -> true);

        // The first group's result saves 100, then the word home shows again.
        ArrayList<QuestionGroupInfo> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) shown.add((QuestionGroupInfo) groups.getAdapter().getItem(i));
        Bundle extras = new Bundle();
        extras.putSerializable("TpoWordList", new ArrayList<>(Collections.nCopies(4, new TpoWord())));
        extras.putSerializable("questionGroupList", shown);
        // WordResultActivity with rightNum 4 out of four words saves 100 for the first group, and
        // it is finished straight away.
        Screens.start(WordResultActivity.class, new Intent().putExtras(extras).putExtra("rightNum", 4)).finish();
        // After pause and resume a row shows 100%, and the groups path was requested only once.
        home.pause().resume();
        until(() -> Screens.texts(groups).contains("100%"));
        assertEquals(1, StandIn.requests("words.example", "/service/word/plans/1/groups").size());
    }

    @Test
    public void challengeAsksAnAnonymousUserToLogIn() {
        WordActivity words = Screens.start(WordActivity.class, new Intent());
        // Set after the activity starts. With DeviceIMEI as the user id, the user counts as
        // anonymous.
        UserDataInfo.userId = Constants.DeviceIMEI; // whatever account an earlier test left, this user is anonymous
        ListView groups = firstPage(words);
        until(() -> groups.getAdapter().getCount() == 2);
        tapGroupButton(groups, 0, R.id.word_group_layChallenge);
        Intent login = shadowOf(words).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("WordActivityLogin", login.getStringExtra("key_loginfrom"));
        // The login screen starts before any request to a group's words path.
        assertTrue(StandIn.requests("words.example", "/service/word/groups/").isEmpty());
    }
}
