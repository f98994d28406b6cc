/*
 * Runs the sentence screens with SAMPLE_DATA served. SentenceActivity loads two groups, and the
 * tests follow the intents it starts for result. These lead into SentenceListenActivity, then
 * SentencePracticeActivity and SentenceResultActivity. Waits go through WordActivityTest.until,
 * which advances the clock on each poll. Stored data is read back through SentenceGroupDao and
 * SentencePlanStruDao.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SentenceGroupDao;
import com.jalrodex.tpo.data.database.SentencePlanStruDao;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.SentencePlanData;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;

import static com.jalrodex.tpo.ui.home.practice.WordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sentences: plan and groups from the server, a group's sentences and audio, listening practice, the challenge and its score. */
@RunWith(RobolectricTestRunner.class)
public class SentenceActivityTest {

    @Before
    public void setUp() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        // Every audio source reports a 100 ms duration with no preparation delay, so playback can
        // end as the clock is advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SharedPreferencesTools.saveSentenceXLGuide(RuntimeEnvironment.getApplication(), 1);
        SharedPreferencesTools.saveSentenceCGGuide(RuntimeEnvironment.getApplication(), 1);
    }

    /**
     * Rows and their buttons appear only after layout, so this waits until the row exists and the
     * button is shown before clicking it.
     */
    private static void tap(ListView list, int row, int button) {
        until(() -> list.getChildCount() > row && list.getChildAt(row).findViewById(button).isShown());
        list.getChildAt(row).findViewById(button).performClick();
    }

    /**
     * Starts SentenceActivity, waits for both groups, and taps the first one so its buttons show.
     */
    private static SentenceActivity groups() {
        SentenceActivity sentences = Screens.start(SentenceActivity.class, new Intent());
        ListView groups = (ListView) sentences.findViewById(R.id.word_fragment_listview);
        until(() -> groups.getAdapter().getCount() == 2);
        groups.performItemClick(null, 0, 0);
        return sentences;
    }

    @Test
    public void practiceOpensListeningWithTheGroupsSentencesAndAudio() {
        SentenceActivity sentences = groups();
        ListView groups = (ListView) sentences.findViewById(R.id.word_fragment_listview);
        assertTrue(Screens.texts(groups).contains("Group 2"));
        // Both groups were also written through SentenceGroupDao.
        assertEquals(2, SentenceGroupDao.getInstance().findGroup().size());

        tap(groups, 0, R.id.word_group_layPratice);
        until(() -> shadowOf(sentences).peekNextStartedActivityForResult() != null);
        // Practice starts SentenceListenActivity for result, passing the group's four sentences as
        // the serializable SentenceList extra.
        Intent listen = shadowOf(sentences).getNextStartedActivityForResult().intent;
        assertEquals(SentenceListenActivity.class.getName(), listen.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<SentenceData> list = (ArrayList<SentenceData>) listen.getSerializableExtra("SentenceList");
        assertEquals(4, list.size());
        // <audio>/sentence/<groupId>/<audioCode>.mp3, unpacked from the group's zip
        assertTrue(list.get(0).getNativeAudio().endsWith("/xiaomatpo/audio/sentence/1/s1_0.mp3"));
        // The file exists, so the group's zip was downloaded and unpacked before the intent was
        // sent.
        assertTrue(new File(list.get(0).getNativeAudio()).isFile());

        SentenceListenActivity listening = Screens.start(SentenceListenActivity.class, listen);
        // Started with that intent, the listening screen shows progress 1/4.
        until(() -> ((TextView) listening.findViewById(R.id.challenge_text_progress)).getText().toString().equals("1/4"));
    }

    @Test
    public void listeningToAGroupOfThreeSentencesShowsFourOptions() {
        SentenceActivity sentences = groups();
        tap((ListView) sentences.findViewById(R.id.word_fragment_listview), 0, R.id.word_group_layPratice);
        until(() -> shadowOf(sentences).peekNextStartedActivityForResult() != null);
        Intent listen = shadowOf(sentences).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        ArrayList<SentenceData> list = (ArrayList<SentenceData>) listen.getSerializableExtra("SentenceList");
        // Removing the fourth sentence leaves three, yet the option list still shows four rows.
        list.remove(3);
        listen.putExtra("SentenceList", list);

        SentenceListenActivity listening = Screens.start(SentenceListenActivity.class, listen);
        until(() -> ((TextView) listening.findViewById(R.id.challenge_text_progress)).getText().toString().equals("1/3"));
        assertEquals(4, ((ListView) listening.findViewById(R.id.challenge_lv_choice)).getAdapter().getCount());
    }

    @Test
    public void aStoredPlanStructureKeepsItsSentenceCount() {
        Screens.start(SentenceActivity.class, new Intent());
        SentencePlanData plan = new SentencePlanData();
        plan.setPlanId("p1");
        plan.setLevel(1);
        plan.setSentenceCount(12);
        // A plan stored with addPlanStru and read back by its planId p1 keeps its sentence count
        // of 12.
        SentencePlanStruDao.getInstance().addPlanStru(plan);
        assertEquals(12, SentencePlanStruDao.getInstance().findPlan("p1").getSentenceCount());
    }

    @Test
    public void challengeScoreIsShownAndKeptForTheGroup() {
        // The challenge is run with user id u1 set.
        UserDataInfo.userId = "u1";
        SentenceActivity sentences = groups();
        ListView groups = (ListView) sentences.findViewById(R.id.word_fragment_listview);
        tap(groups, 0, R.id.word_group_layChallenge);
        until(() -> shadowOf(sentences).peekNextStartedActivityForResult() != null);
        Intent challenge = shadowOf(sentences).getNextStartedActivityForResult().intent;
        assertEquals(SentencePracticeActivity.class.getName(), challenge.getComponent().getClassName());

        SentencePracticeActivity practice = Screens.start(SentencePracticeActivity.class, challenge);
        ListView options = (ListView) practice.findViewById(R.id.lv_choice);
        TextView progress = (TextView) practice.findViewById(R.id.text_progress);
        // For each of the four sentences: wait for progress i/4, pick the first option, then press
        // Next once it shows. Which picks are right depends on the option order, so the right
        // count is read from the screen afterwards.
        for (int i = 1; i <= 4; i++) {
            final String shown = i + "/4";
            until(() -> progress.getText().toString().equals(shown));
            tap(options, 0, R.id.layout_select);
            until(() -> practice.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
            practice.findViewById(R.id.btn_next).performClick();
        }
        int right = Integer.parseInt(((TextView) practice.findViewById(R.id.tv_rightnum)).getText().toString());

        SentenceResultActivity result = Screens.follow(practice);
        // Each right answer is worth 25 in a four-sentence group. For example, 3 right shows 75
        // and stores 75 as the first group's last score.
        assertEquals(right * 25 + "分", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        SentenceGroupData saved = SentenceGroupDao.getInstance().findGroup().get(0);
        assertEquals(right * 25, saved.getLastScore());
    }
}
