/*
 * Runs WordPracticeActivity and WordResultActivity on hand-built words and groups. Each word gets
 * empty audio files in a TemporaryFolder, and each group belongs to plan 1 with a top score of 80
 * unless changed. Each test first starts a screen so the database is open, then replaces plan 1's
 * rows in QuestionGroupDao with its own groups. answerThreeOfFour finds each meaning among the
 * options and misses only the last word. The tests read lastScore and topScore back and follow
 * tv_continue or tv_practiceover.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.QuestionGroupDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import static com.jalrodex.tpo.ui.home.practice.WordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word challenge and its result: pick meanings, the score kept in question_group, next group. */
@RunWith(RobolectricTestRunner.class)
public class WordPracticeActivityTest {

    /**
     * Holds the per-test audio files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder audio = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        // Every audio source reports a 100 ms duration with no preparation delay, so playback ends
        // as until advances the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SharedPreferencesTools.saveTpoGPGuide(RuntimeEnvironment.getApplication(), 1);
    }

    /**
     * Builds a word whose English and sentence audio paths point to new empty files named by id,
     * so the paths exist on disk; its soundCode is t followed by the id.
     */
    private TpoWord word(int id, String spelling, String meaning) throws IOException {
        TpoWord word = new TpoWord();
        word.setId(id);
        word.setSpelling(spelling);
        word.setExplanation(meaning);
        word.setSoundCode("t" + id);
        word.setNativeEnAudio(audio.newFile("en" + id + ".mp3").getPath());
        word.setNativeSenAudio(audio.newFile("sen" + id + ".mp3").getPath());
        return word;
    }

    /**
     * Builds a four-word group of plan 1 whose seqNum is its id and whose top score is 80.
     */
    private static QuestionGroupInfo group(int id, String name) {
        QuestionGroupInfo group = new QuestionGroupInfo();
        group.setId(id);
        group.setName(name);
        group.setPlanId("1");
        group.setSeqNum("" + id);
        group.setWord_count(4);
        group.setAudioZip("http://words.example/zip/word/" + id + ".zip");
        group.setTopScore(80);
        return group;
    }

    /**
     * Puts the words, the groups and the current group's position into the extras the challenge
     * and result screens are started with.
     */
    private static Intent challenge(ArrayList<TpoWord> words, ArrayList<QuestionGroupInfo> groups, int pos) {
        Bundle extras = new Bundle();
        extras.putSerializable("TpoWordList", words);
        extras.putSerializable("questionGroupList", groups);
        extras.putInt("currentPos", pos);
        return new Intent().putExtras(extras);
    }

    /** The option row (0..3) whose text is the meaning. */
    private static int optionOf(ListView options, String meaning) {
        // Renders each adapter row with getView and compares its answer text; an AssertionError
        // means the meaning is not among the options.
        ListAdapter adapter = options.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, options);
            if (meaning.equals(((TextView) row.findViewById(R.id.tv_answer)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no option shows " + meaning);
    }

    /** Picks the right meaning for the first three words and a wrong one for the last. */
    private static void answerThreeOfFour(WordPracticeActivity practice, ArrayList<TpoWord> words) {
        ListView options = (ListView) practice.findViewById(R.id.challenge_lv_choice);
        TextView progress = (TextView) practice.findViewById(R.id.challenge_text_progress);
        View next = practice.findViewById(R.id.challenge_btnNext);
        for (int i = 0; i < words.size(); i++) {
            final String shown = (i + 1) + "/4";
            // Reads the options only once progress shows this word's i/4 and layout_pic is not
            // visible.
            until(() -> progress.getText().toString().contains(shown) && practice.findViewById(R.id.layout_pic).getVisibility() != View.VISIBLE);
            int right = optionOf(options, words.get(i).getExplanation());
            // The first three words get their right option. The last picks (right + 1) % 4, for
            // example row 0 when the right one is row 3, so among four options it is always wrong.
            int pick = i < 3 ? right : (right + 1) % 4;
            options.performItemClick(options, pick, pick);
            // Next must be visible right after a pick.
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }
        assertEquals("3", ((TextView) practice.findViewById(R.id.challenge_result_tvRight)).getText().toString());
    }

    @Test
    public void threeRightOfFourScores75KeptAsLastButNotTopAndContinueOpensTheNextGroup() throws IOException {
        ArrayList<TpoWord> words = new ArrayList<>();
        String[][] vocab = {{"climate", "n. 气候"}, {"erosion", "n. 侵蚀"}, {"fossil", "n. 化石"}, {"glacier", "n. 冰川"}};
        for (int i = 0; i < vocab.length; i++) {
            words.add(word(i + 1, vocab[i][0], vocab[i][1]));
        }
        ArrayList<QuestionGroupInfo> groups = new ArrayList<>();
        groups.add(group(1, "Group 1"));
        groups.add(group(2, "Group 2"));

        WordPracticeActivity practice = Screens.start(WordPracticeActivity.class, challenge(words, groups, 0));
        // Plan 1's stored rows are replaced with these two groups after the activity has started.
        QuestionGroupDao.getInstance().delete("1");
        QuestionGroupDao.getInstance().addGroupList(groups);
        answerThreeOfFour(practice, words);

        WordResultActivity result = Screens.follow(practice);
        // 3 of 4 right gives 75 points and 75%, and 75 is saved as the first group's last score.
        assertEquals("75分", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("75%", ((TextView) result.findViewById(R.id.tv_correct)).getText().toString());
        QuestionGroupInfo saved = QuestionGroupDao.getInstance().findGroupList("1").get(0);
        assertEquals(75, saved.getLastScore());
        assertEquals(0, saved.getTopScore()); // 75 is below the group's top of 80

        // Continue starts WordPracticeActivity at position 1 with the next group's words from the
        // served data. The first of those words is habitat, and its audio is on disk.
        result.findViewById(R.id.tv_continue).performClick();
        until(() -> shadowOf(result).peekNextStartedActivity() != null);
        Intent nextGroup = shadowOf(result).getNextStartedActivity();
        assertEquals(WordPracticeActivity.class.getName(), nextGroup.getComponent().getClassName());
        assertEquals(1, nextGroup.getIntExtra("currentPos", -1));
        @SuppressWarnings("unchecked")
        ArrayList<TpoWord> nextWords = (ArrayList<TpoWord>) nextGroup.getSerializableExtra("TpoWordList");
        assertEquals("habitat", nextWords.get(0).getSpelling());
        assertTrue(new File(nextWords.get(0).getNativeEnAudio()).isFile());
    }

    @Test
    public void aGroupOfThreeWordsShowsFourOptionsWithTheRightMeaning() throws IOException {
        ArrayList<TpoWord> words = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            words.add(word(i, "w" + i, "m" + i));
        }
        ArrayList<QuestionGroupInfo> groups = new ArrayList<>();
        groups.add(group(1, "Group 1"));

        WordPracticeActivity practice = Screens.start(WordPracticeActivity.class, challenge(words, groups, 0));
        TextView progress = (TextView) practice.findViewById(R.id.challenge_text_progress);
        until(() -> progress.getText().toString().contains("1/3"));
        ListView options = (ListView) practice.findViewById(R.id.challenge_lv_choice);
        assertEquals(4, options.getAdapter().getCount());
        optionOf(options, "m1");
    }

    @Test
    public void fullMarksOnTheLastGroupBecomeItsTopAndContinueStopsThere() throws IOException {
        ArrayList<TpoWord> words = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            words.add(word(i, "w" + i, "m" + i));
        }
        ArrayList<QuestionGroupInfo> groups = new ArrayList<>();
        groups.add(group(1, "Group 1"));
        groups.add(group(2, "Group 2"));
        // The result for group 2 at position 1, the last of the two groups, with all four right.
        Intent finished = challenge(words, groups, 1).putExtra("rightNum", 4);
        // Starting and finishing a challenge here only opens the database before plan 1's rows are
        // replaced.
        Screens.start(WordPracticeActivity.class, challenge(words, groups, 0)).finish(); // opens the database
        QuestionGroupDao.getInstance().delete("1");
        QuestionGroupDao.getInstance().addGroupList(groups);

        WordResultActivity result = Screens.start(WordResultActivity.class, finished);
        assertEquals("100分", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        QuestionGroupInfo saved = QuestionGroupDao.getInstance().findGroupList("1").get(1);
        // 100 beats the stored top of 80, so both top and last become 100.
        assertEquals(100, saved.getTopScore());
        assertEquals(100, saved.getLastScore());

        result.findViewById(R.id.tv_continue).performClick();
        // Continue on the last group shows the last-group toast, and even after 500 ms no activity
        // has started.
        assertEquals("已经是最后一组了", ShadowToast.getTextOfLatestToast());
        StandIn.advance(500);
        assertEquals(null, shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void practisingAgainAfterFullMarksKeepsTheFullMarksAsTop() throws IOException {
        ArrayList<TpoWord> words = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            words.add(word(i, "w" + i, "m" + i));
        }
        ArrayList<QuestionGroupInfo> groups = new ArrayList<>();
        groups.add(group(1, "Group 1"));
        groups.get(0).setTopScore(0); // never tested before
        Screens.start(WordPracticeActivity.class, challenge(words, groups, 0)).finish(); // opens the database
        QuestionGroupDao.getInstance().delete("1");
        QuestionGroupDao.getInstance().addGroupList(groups);

        // Full marks on a group with top 0 set top and last to 100; tv_practiceover then restarts
        // the challenge on the same group.
        WordResultActivity full = Screens.start(WordResultActivity.class, challenge(words, groups, 0).putExtra("rightNum", 4));
        full.findViewById(R.id.tv_practiceover).performClick();
        WordPracticeActivity again = Screens.follow(full);
        // Scoring 75 on the second run changes only the last score; the top stays at 100.
        answerThreeOfFour(again, words);
        Screens.follow(again);
        QuestionGroupInfo saved = QuestionGroupDao.getInstance().findGroupList("1").get(0);
        assertEquals(75, saved.getLastScore());
        assertEquals(100, saved.getTopScore());
    }
}
