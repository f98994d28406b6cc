/*
 * Drives LoopListenActivity under Robolectric with two words whose English and Chinese audio paths
 * point at empty files in a temporary folder. The words reach the screen through the same extras
 * the screen reads. The first test checks the title and that the pager starts on the first word
 * with playback on. It then checks that the pager moves to the second word once the English and
 * Chinese clips have played, and that the play button pauses and resumes without the pager moving.
 * The second test recreates the activity and checks that each restored page still shows one of the
 * two words.
 */
package com.jalrodex.tpo.ui.home.readenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.MyMediaPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Loop listening: each word's English audio three times then its Chinese, the next word, play and pause. */
@RunWith(RobolectricTestRunner.class)
public class LoopListenActivityTest {

    /**
     * The folder is created fresh for each test, so words() can only be called while a test runs,
     * after the rule has set it up.
     */
    @Rule
    public TemporaryFolder audio = new TemporaryFolder();

    /**
     * The clip length set here is what the advance amounts in the first test are reckoned from;
     * the empty mp3 files would otherwise carry no duration.
     */
    @Before
    public void setUp() {
        // every clip lasts 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Gives each word an id of 0 or 1, a spelling and explanation from vocab, and its own empty
     * files en0/ch0 and en1/ch1, so every clip has a distinct source.
     */
    private ArrayList<TpoWord> words() throws IOException {
        ArrayList<TpoWord> words = new ArrayList<>();
        String[][] vocab = {{"climate", "n. 气候"}, {"erosion", "n. 侵蚀"}};
        for (int i = 0; i < vocab.length; i++) {
            TpoWord word = new TpoWord();
            word.setId(i);
            word.setSpelling(vocab[i][0]);
            word.setExplanation(vocab[i][1]);
            word.setNativeEnAudio(audio.newFile("en" + i + ".mp3").getPath());
            word.setNativeChAudio(audio.newFile("ch" + i + ".mp3").getPath());
            words.add(word);
        }
        return words;
    }

    /**
     * Packs the words, a one-group list and a start position of 0 under the keys the activity
     * reads; the group's name is what the title must show.
     */
    private static Intent wordsIntent(ArrayList<TpoWord> words) {
        QuestionGroupInfo group = new QuestionGroupInfo();
        group.setId(1);
        group.setName("Group 1");
        group.setPlanId("1");
        ArrayList<QuestionGroupInfo> groups = new ArrayList<>();
        groups.add(group);
        Bundle extras = new Bundle();
        extras.putSerializable("TpoWordList", words);
        extras.putSerializable("questionGroupList", groups);
        extras.putInt("currentPos", 0);
        return new Intent().putExtras(extras);
    }

    @Test
    public void playsEachWordInTurnAndPauses() throws IOException {
        LoopListenActivity loop = Screens.start(LoopListenActivity.class, wordsIntent(words()));
        assertEquals("Group 1", ((TextView) loop.findViewById(R.id.title_content)).getText().toString());
        ViewPager pager = (ViewPager) loop.findViewById(R.id.jazzy_pager);
        // Half a second is enough for the first page to show and playback to start, but less than
        // the 850 ms one full word takes, so the pager must still be on item 0.
        StandIn.advance(500);
        assertTrue(Screens.texts(pager).contains("climate"));
        assertTrue(MyMediaPlayer.isPlay);
        assertEquals(0, pager.getCurrentItem());

        // English three times, a 400 ms pause, then the Chinese: the next word comes up
        StandIn.advance(300 + 400 + 150);
        assertEquals(1, pager.getCurrentItem());

        // The first tap pauses playback; 2000 ms covers more than two full words, so a loop that
        // kept running would have moved the pager off item 1.
        loop.findViewById(R.id.img_play).performClick();
        assertFalse(MyMediaPlayer.isPlay);
        StandIn.advance(2000);
        assertEquals(1, pager.getCurrentItem());
        loop.findViewById(R.id.img_play).performClick();
        assertTrue(MyMediaPlayer.isPlay);
    }

    @Test
    public void wordPagesRebuiltFromSavedStateKeepTheirWords() throws IOException {
        // the system rebuilds the screen from its saved state (as after a rotation)
        LoopListenActivity loop = Robolectric.buildActivity(LoopListenActivity.class, wordsIntent(words()))
                .setup().recreate().get();
        StandIn.advance(500);
        // Each restored page must show exactly its index, spelling and explanation, one per line;
        // any other text fails, with that text as the message.
        for (Fragment page : loop.getSupportFragmentManager().getFragments()) {
            String shown = Screens.texts(page.getView());
            assertTrue(shown, shown.equals("1/2\nclimate\nn. 气候\n") || shown.equals("2/2\nerosion\nn. 侵蚀\n"));
        }
    }
}
