package com.jalrodex.tpo.ui.home.practice;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.widgets.MoveText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gate exam host: the gates of each class type, their results and the course's video and listening tabs. */
@RunWith(RobolectricTestRunner.class)
public class GateExamActivityTest {

    @Before
    public void setUp() {
        // Each test drops the app's singletons first, so every test gets its own database and no
        // leftover gate progress.
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void wordGatePassedSubmitsItsScoreAndOpensTheSentenceGate() throws Exception {
        // Row 0, course 0 and entered type 0 (none stored) open the course at its first gate, the
        // word gate.
        GateExamActivity exam = DayState.gateExam(0, 0, 0);
        Fragment gate = shown(exam, "wordExam");
        List<WordRecordInfo> words = gate.getArguments().getParcelableArrayList("wordList");
        // Each right answer is the word's Chinese meaning, which pick matches against the option
        // text.
        answerAll(gate.getView(), words.size(), i -> words.get(i).getWordCn());

        StandIn.await(() -> DayState.dialogTexts().contains("100"));
        List<StandInServer.Request> posts = StandIn.requests("api.example", "/service/classes/score");
        // The detail screen already posted once before the exam opened (gateExam waits for exactly
        // one post), so the newest post is the gate's own.
        JSONObject sent = new JSONObject(posts.get(posts.size() - 1).bodyText());
        // The model value here is 3, while the detail screen's upload of local scores sends 1, as
        // ClassDetailActivityTest checks.
        assertEquals(3, sent.getInt("model"));
        assertEquals(101, sent.getJSONArray("scores").getJSONObject(0).getInt("gateId"));
        assertEquals(100, sent.getJSONArray("scores").getJSONObject(0).getInt("score"));
        // Passing gate type 1 stores entered type 2 for course 11, the value gateExam(0, 0, 2)
        // presets to open the sentence gate directly.
        assertEquals(2, GateDao.getInstanse().queryEnterGateType(11));

        // "next" goes on to the sentence gate.
        DayState.dialogButton(R.id.btn_exam_next).performClick();
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("sentenceExam") != null);
    }

    @Test
    public void aGateExamRebuiltFromSavedStateKeepsItsGate() {
        // The first screen only supplies the intent; a second activity is built from it below.
        GateExamActivity first = DayState.gateExam(0, 0, 0);
        shown(first, "wordExam");
        // the system rebuilds the screen from its saved state (as after the process was reclaimed)
        GateExamActivity exam = Robolectric.buildActivity(GateExamActivity.class, first.getIntent())
                .setup().recreate().get();
        shown(exam, "wordExam");
        // One fragment means the restored word gate was not joined by a second copy added on
        // create.
        assertEquals(1, exam.getSupportFragmentManager().getFragments().size());
        // Only checks that the back key on the rebuilt screen completes without an exception.
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aSwipeOnTheUnansweredLastSentenceDoesNotEndTheSentenceGate() {
        // Entered type 2 opens the sentence gate.
        GateExamActivity exam = DayState.gateExam(0, 0, 2);
        Fragment gate = shown(exam, "sentenceExam");
        List<SentenceRecordInfo> sentences = gate.getArguments().getParcelableArrayList("sentenceList");
        // Answering all but the last leaves the fourth shown, so "4/4" shows there are four
        // sentences and the last is still open.
        answerAll(gate.getView(), sentences.size() - 1, i -> sentences.get(i).getSentenceCn());
        assertEquals("4/4", ((TextView) gate.getView().findViewById(R.id.text_progress)).getText().toString());

        // x goes from 400 to 100 with velocity -2000, a leftward fling, the gesture that moves on.
        long now = android.os.SystemClock.uptimeMillis();
        ((GestureDetector.OnGestureListener) gate).onFling(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
        StandIn.advance(1000);
        // With three of four right the result would read 75 (3 / 4 = 75 percent); no dialog may
        // show it while one sentence is unanswered.
        assertTrue(DayState.dialogTexts(), !DayState.dialogTexts().contains("75"));
    }

    @Test
    public void readAloudGateRecordsAndScoresEachSentenceAndNextOpensTheNextCourseWithItsVideo() {
        // A steady loud tone stands for the learner reading aloud.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Alternates +12000 and -12000 per sample; returning size reports every requested
                // sample filled.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 12000 : -12000);
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The byte path fills each 16-bit sample with a zero low byte and a high byte that
                // alternates per sample; i + 1 < size keeps a pair whole.
                for (int i = 0; i + 1 < size; i += 2) {
                    data[offset + i] = 0x00;
                    data[offset + i + 1] = (byte) (i % 4 == 0 ? 0x2E : 0xD2);
                }
                return size;
            }
        });
        // Entered type 3 opens the read-aloud article gate.
        GateExamActivity exam = DayState.gateExam(0, 0, 3);
        Fragment article = shown(exam, "articleExam");
        ViewPager pager = (ViewPager) article.getView().findViewById(R.id.article_pager);
        // The pages come once the scorer's model is unpacked from the HMM.zip asset.
        StandIn.await(() -> pager.getAdapter() != null);
        File hmm = new File(Constants.STOPATH, "xiaomatpo/audio/retell/HMM");
        assertTrue(new File(hmm, "hmms").isDirectory() && new File(hmm, "marks").isDirectory());

        List<Fragment> pages = article.getChildFragmentManager().getFragments();
        assertEquals(4, pages.size());
        // Takes are stored per course and gate: course 11 with gate 103, its type-3 gate in the
        // numbering 101, 102, 103.
        File folder = new File(Constants.STOPATH, "xiaomatpo/audio/record21/course_11gate_103");
        for (Fragment page : pages) {
            View record = page.getView().findViewById(R.id.bt_play);
            int before = takes(folder);
            // The first click starts a take and the second stops it; waiting between them lets
            // enough sound arrive.
            record.performClick();
            // Half a second of sound at 16 kHz, 16 bit, after the 44-byte header.
            StandIn.await(() -> takes(folder) == before + 1 && newest(folder).length() > 16044);
            record.performClick();
            // A background on img_pass means the page's take has been scored.
            StandIn.await(() -> page.getView().findViewById(R.id.img_pass).getBackground() != null);
        }
        // Four files for four pages: each page kept exactly one take.
        assertEquals(4, folder.listFiles().length);

        // Swiping on past the last sentence ends the gate.
        pager.setCurrentItem(3, false);
        // The page is set without smoothing so the swipe starts from the last sentence at once.
        swipeLeft((View.OnTouchListener) article, pager);
        StandIn.await(() -> DayState.dialogTexts().contains("100"));

        // The course is passed: "next" opens the next course, whose video tab plays that course's video.
        DayState.dialogButton(R.id.btn_exam_next).performClick();
        // The word gate now shown must be gate 121 of the next course, not the first course's word
        // gate again.
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("wordExam") != null
                && ((GateInfo) exam.getSupportFragmentManager().findFragmentByTag("wordExam")
                .getArguments().getParcelable("gate")).getGateId() == 121);
        tab(exam, R.id.video);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> exam.getFragmentManager().findFragmentByTag("video") != null);
        // V12 belongs to the second course, where the video test sees V11 for the first.
        assertEquals("V12", exam.getFragmentManager().findFragmentByTag("video").getArguments().getString("videoId"));
    }

    @Test
    public void vocabularyGatesEndOnTheCourseResultWhoseContinueOpensTheNextCourse() {
        // Class row 1 holds the vocabulary gates, which start at the Chinese-to-English gate.
        GateExamActivity exam = DayState.gateExam(1, 0, 0);
        Fragment chinese = shown(exam, "wordToEnglishExam");
        List<WordRecordInfo> words = chinese.getArguments().getParcelableArrayList("wordList");
        // This gate is answered with the English word.
        answerVocabulary(chinese, words.size(), i -> words.get(i).getWord());

        // The gate result page: the score, sent to the server, and "continue" to the picture gate.
        StandIn.await(() -> exam.getFragmentManager().findFragmentByTag("gateFinish") != null
                && exam.getFragmentManager().findFragmentByTag("gateFinish").getView() != null);
        View finish = exam.getFragmentManager().findFragmentByTag("gateFinish").getView();
        // The body must carry score 100 for gate 701, the gate just passed.
        StandIn.await(() -> lastScore().contains("{\"score\":100,\"gateId\":701,"));
        finish.findViewById(R.id.result_btnContinue).performClick();
        Fragment picture = shown(exam, "wordToPictureExam");
        // Continue removes the gate result page before the picture gate shows.
        assertNull(exam.getFragmentManager().findFragmentByTag("gateFinish"));

        // The server holds a pass for the picture gate, so the last gate of the course is open.
        picture.getView().findViewById(R.id.tv_word_right).performClick();
        Fragment english = shown(exam, "wordToChineseExam");
        // The last vocabulary gate is answered with the Chinese meanings.
        answerVocabulary(english, words.size(), i -> words.get(i).getWordCn());
        StandIn.await(() -> exam.getFragmentManager().findFragmentByTag("courseResult") != null
                && exam.getFragmentManager().findFragmentByTag("courseResult").getView() != null);
        View result = exam.getFragmentManager().findFragmentByTag("courseResult").getView();
        // Course 71 is stored with status 1 once its last gate is passed.
        assertEquals(1, CourseDao.getInstanse().getCourseById(71).getStatus());

        result.findViewById(R.id.result_btnContinue).performClick();
        // Continue on the course result starts the next course at its first vocabulary gate, gate
        // 721.
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("wordToEnglishExam") != null
                && ((GateInfo) exam.getSupportFragmentManager().findFragmentByTag("wordToEnglishExam")
                .getArguments().getParcelable("gate")).getGateId() == 721);
        assertEquals("第2课", ((TextView) exam.findViewById(R.id.tab_name)).getText().toString());
    }

    @Test
    public void ldsWordGatePassedOpensTheStructureGateWhereMarkedPartsAreJudged() {
        // Class row 2 holds the LDS gates.
        GateExamActivity exam = DayState.gateExam(2, 0, 0);
        Fragment lds = shown(exam, "wordLDS");
        List<WordRecordInfo> words = lds.getArguments().getParcelableArrayList("wordList");
        ViewPager pager = (ViewPager) lds.getView().findViewById(R.id.jazzy_ldsword21_pager);
        for (int i = 0; i < words.size(); i++) {
            pager.setCurrentItem(i);
            // The time lets the page change settle before that page's fragment is looked up.
            StandIn.advance(500);
            ListView choices = (ListView) page(exam, i).findViewById(R.id.list_lds_word);
            int pick = pick(choices, words.get(i).getWordCn());
            // getChildAt counts from the first visible row, so the adapter position from pick is
            // shifted by getFirstVisiblePosition.
            choices.performItemClick(choices.getChildAt(pick - choices.getFirstVisiblePosition()), pick, pick);
        }
        // Swiping on past the last page shows the gate result.
        StandIn.advance(500);
        swipeLeft((View.OnTouchListener) lds, pager);
        StandIn.await(() -> DayState.dialogTexts().contains("100"));
        DayState.dialogButton(R.id.btn_exam_next).performClick();

        Fragment structure = shown(exam, "structureLDS");
        ViewPager sentences = (ViewPager) structure.getView().findViewById(R.id.jazzy_ldsword21_pager);
        // The structure gate's four sentence pages come later, so the test waits for the adapter
        // to have them.
        StandIn.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 4);
        View page = page(exam, 0);
        ViewGroup tokens = (ViewGroup) page.findViewById(R.id.layout_textview);
        // The token views are added after the page shows.
        StandIn.await(() -> tokens.getChildCount() > 0);
        // "*Students* #study# English every day.": the subject first, then the predicate.
        tokens.getChildAt(0).performClick();
        // Each marked part is tapped and then confirmed with the button, subject before predicate.
        page.findViewById(R.id.button).performClick();
        tokens.getChildAt(1).performClick();
        page.findViewById(R.id.button).performClick();
        // The result text is checked only after both parts are confirmed.
        assertEquals("回答正确", ((TextView) page.findViewById(R.id.tv_lds_answer_result)).getText().toString());
    }

    @Test
    public void aStructureGateRebuiltFromSavedStateKeepsItsSentences() {
        // Entered type 8 opens the structure gate directly.
        GateExamActivity exam = rebuilt(DayState.gateExam(2, 0, 8), "structureLDS");
        ViewGroup tokens = (ViewGroup) page(exam, 0).findViewById(R.id.layout_textview);
        assertEquals("Students", ((TextView) tokens.getChildAt(0)).getText().toString());
    }

    @Test
    public void anLdsWordGateRebuiltFromSavedStateShowsItsWords() {
        GateExamActivity exam = rebuilt(DayState.gateExam(2, 0, 0), "wordLDS");
        List<WordRecordInfo> words = shown(exam, "wordLDS").getArguments().getParcelableArrayList("wordList");
        View page = page(exam, 0);
        // The rebuilt page still numbers itself "1/" of the full word count and lists four
        // options.
        assertEquals("1/" + words.size(), ((TextView) page.findViewById(R.id.tv_lds_pagenum)).getText().toString());
        assertEquals(4, ((ListView) page.findViewById(R.id.list_lds_word)).getCount());
    }

    /** Opens the gate's screen with its first page, then lets the system rebuild it from its saved state (as after a rotation). */
    private static GateExamActivity rebuilt(GateExamActivity first, String tag) {
        // The first screen is only used for its intent and to show the gate once.
        shown(first, tag);
        ActivityController<GateExamActivity> controller =
                Robolectric.buildActivity(GateExamActivity.class, first.getIntent()).setup();
        // Waiting for page 0 makes the pager's first page fragment part of the state that recreate
        // saves.
        page(controller.get(), 0);
        GateExamActivity exam = controller.recreate().get();
        shown(exam, tag);
        return exam;
    }

    @Test
    public void anArticleGateLeftBeforeItsPagesAreBuiltLeavesThemUnbuilt() {
        // Entered type 3 opens the article gate, whose pages are set up after a post.
        GateExamActivity exam = DayState.gateExam(0, 0, 3);
        Fragment article = shown(exam, "articleExam");
        ViewPager pager = (ViewPager) article.getView().findViewById(R.id.article_pager);
        StandIn.await(() -> pager.getAdapter() != null);
        // the gate opens again and the learner leaves it before the posted page setup has run
        ArticleExam21Fragment again = ArticleExam21Fragment.newInstance(
                article.getArguments().getParcelableArrayList("data"), article.getArguments().getParcelable("gate"));
        // commitNow adds and then removes the copy at once, so the posted page setup runs only
        // after it is gone.
        exam.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, again, "again").commitNow();
        exam.getSupportFragmentManager().beginTransaction().remove(again).commitNow();
        // Lets the posted setup run; the recorder must stay null for a fragment already removed.
        StandIn.advance(100);
        assertNull(again.getRecorder());
    }

    @Test
    public void ldsTranslationGateTakesThePiecesDraggedIntoTheAnswer() {
        // Entered type 9 opens the translation gate.
        GateExamActivity exam = DayState.gateExam(2, 0, 9);
        Fragment translation = shown(exam, "translateLDS");
        ViewPager pager = (ViewPager) translation.getView().findViewById(R.id.jazzy_ldsword21_pager);
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            View page = page(exam, i);
            ViewGroup pieces = (ViewGroup) page.findViewById(R.id.translate_layout);
            // Waits until the pieces are added to the layout.
            StandIn.await(() -> pieces.getChildCount() > 1);
            // The pieces come in the sentence's order; each is dragged up into the answer area.
            List<MoveText> texts = new ArrayList<>();
            for (int k = 0; k < pieces.getChildCount(); k++) {
                if (pieces.getChildAt(k) instanceof MoveText) texts.add((MoveText) pieces.getChildAt(k));
            }
            for (MoveText piece : texts) {
                long now = android.os.SystemClock.uptimeMillis();
                // Each piece is pressed, moved to y -5000 far above its start and released, which
                // drops it into the answer area.
                piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
                piece.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 0, -5000, 0));
                piece.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, -5000, 0));
            }
            page.findViewById(R.id.bt_submit).performClick();
            // After submit the answer view is hidden for every page.
            assertEquals(View.GONE, page.findViewById(R.id.answer).getVisibility());
        }
        // After the fourth page a leftward swipe ends the gate with a full score.
        swipeLeft((View.OnTouchListener) translation, pager);
        StandIn.await(() -> DayState.dialogTexts().contains("100"));
    }

    @Test
    public void videoAndListeningTabsShowTheCourseVideoAndItsQuestionsWithResultsThatJumpBack() {
        // Entered type 0 starts at the word gate, which the tabs then replace.
        GateExamActivity exam = DayState.gateExam(0, 0, 0);
        shown(exam, "wordExam");

        // The video tab asks first when the network is not Wi-Fi, then plays the course's first video id.
        tab(exam, R.id.video);
        // The latest dialog is the network question the video tab asks before playing.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> exam.getFragmentManager().findFragmentByTag("video") != null);
        assertEquals("V11", exam.getFragmentManager().findFragmentByTag("video").getArguments().getString("videoId"));
        // The tab title changes with the tab chosen.
        assertEquals("讲解", ((TextView) exam.findViewById(R.id.tab_name)).getText().toString());

        // The listening tab replaces the video with the course's questions.
        tab(exam, R.id.answer);
        Fragment listening = shown(exam, "answer");
        assertNull(exam.getFragmentManager().findFragmentByTag("video"));
        List<ListeningQuestionsData> questions = listening.getArguments().getParcelableArrayList("questionList");
        // Three questions of listening 1101, the same listening id ClassDetailActivityTest reads
        // from the exam intent.
        assertEquals(3, questions.size());
        assertEquals(1101, questions.get(0).getListeningId());
        ViewPager pager = (ViewPager) listening.getView().findViewById(R.id.jazzy_question21_pager);
        for (int i = 0; i < questions.size(); i++) {
            pager.setCurrentItem(i);
            ListView choices = (ListView) page(exam, i).findViewById(R.id.item_question_lvChoice);
            // The answer letter maps to the option row: A gives 0, C gives 2.
            int pick = "ABCD".indexOf(questions.get(i).getAnswer());
            choices.performItemClick(choices.getChildAt(pick), pick, pick);
        }
        StandIn.advance(500);
        ((QuestionExamFor21Fragment) listening).new MyOnPageChangeListener()
                .onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        StandIn.await(() -> exam.getFragmentManager().findFragmentByTag("questionFinish") != null
                && exam.getFragmentManager().findFragmentByTag("questionFinish").getView() != null);

        // The result list: a tap on a question goes back to it.
        ListView results = (ListView) exam.getFragmentManager().findFragmentByTag("questionFinish").getView()
                .findViewById(R.id.item_question_lvResult);
        // One result row per question.
        assertEquals(3, results.getCount());
        results.getChildAt(1).findViewById(R.id.question_result_layQuestion).performClick();
        StandIn.await(() -> exam.getFragmentManager().findFragmentByTag("questionFinish") == null);
        // Tapping the second result closes the result page and brings the pager back to index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Opens the host's tab menu and picks a tab. */
    private static void tab(GateExamActivity exam, int item) {
        // bt_switch opens the tab menu as a popup; the latest popup window is that menu.
        exam.findViewById(R.id.bt_switch).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
        // Lets the tab switch run before the caller looks for its fragment.
        StandIn.advance(100);
    }

    /** The LDS pagers put page i's fragment in a frame with id i + 1. */
    private static View page(GateExamActivity exam, int i) {
        // Page 0 lives in the frame with id 1, page 3 in id 4.
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentById(i + 1) != null
                && exam.getSupportFragmentManager().findFragmentById(i + 1).getView() != null);
        return exam.getSupportFragmentManager().findFragmentById(i + 1).getView();
    }

    private static void swipeLeft(View.OnTouchListener listener, View pager) {
        // A press at x 400 and a move to x 100, 300 pixels left, with no release; the listener
        // must act on the move.
        long now = android.os.SystemClock.uptimeMillis();
        listener.onTouch(pager, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        listener.onTouch(pager, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    private static Fragment shown(GateExamActivity exam, String tag) {
        // Waits for the fragment and its view, since a fragment is found by tag before its view
        // exists.
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag(tag) != null
                && exam.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return exam.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String lastScore() {
        // The newest score post; fails when none has been sent.
        List<StandInServer.Request> posts = StandIn.requests("api.example", "/service/classes/score");
        return posts.get(posts.size() - 1).bodyText();
    }

    /** Vocabulary gates: pick the right option, then swipe on to the next word. */
    static void answerVocabulary(Fragment gate, int count, Answer answer) {
        // Each round reads the question number from the progress text, for "3/10" index 2, so
        // words are found whatever order they come in.
        View page = gate.getView();
        ListView choices = (ListView) page.findViewById(R.id.lv_choice);
        TextView progress = (TextView) page.findViewById(R.id.text_progress);
        for (int n = 0; n < count; n++) {
            int index = Integer.parseInt(progress.getText().toString().split("/")[0]) - 1;
            int pick = pick(choices, answer.of(index));
            choices.performItemClick(choices.getChildAt(pick - choices.getFirstVisiblePosition()), pick, pick);
            long now = android.os.SystemClock.uptimeMillis();
            ((GestureDetector.OnGestureListener) gate).onFling(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0),
                    MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
            // A second call runs out whatever animation the list holds once the first has ended.
            DayState.endAnimation(choices);
            DayState.endAnimation(choices);
            // Lets delayed work from the move to the next word run before the next round.
            StandIn.advance(1000);
        }
    }

    /** The position of the option that reads the right answer (rows below the screen included). */
    private static int pick(ListView choices, String right) {
        // getView with a null convert view builds a fresh row for each position, so options below
        // the screen count too.
        for (int k = 0; k < choices.getCount(); k++) {
            View row = choices.getAdapter().getView(k, null, choices);
            if (right.equals(((TextView) row.findViewById(R.id.tv_answer)).getText().toString())) return k;
        }
        // No option reads the right answer, so the gate cannot be passed.
        throw new AssertionError("no right option for " + right);
    }

    private static int takes(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null while the folder does not exist yet, counted as zero takes.
        return files == null ? 0 : files.length;
    }

    /** The latest take: takes are named by the time they started. */
    private static File newest(File folder) {
        // Starts from the name "0" and keeps any file whose name compares greater as a string.
        File newest = new File(folder, "0");
        for (File file : folder.listFiles()) if (file.getName().compareTo(newest.getName()) > 0) newest = file;
        return newest;
    }

    /**
     * Maps a zero-based question index to the text of its right option.
     */
    interface Answer {
        String of(int index);
    }

    /** Picks the right option for every question in turn and moves on, as a learner who knows them all. */
    static void answerAll(View page, int count, Answer answer) {
        ListView choices = (ListView) page.findViewById(R.id.lv_choice);
        TextView progress = (TextView) page.findViewById(R.id.text_progress);
        for (int n = 0; n < count; n++) {
            // The progress text is set after the page shows, so the index waits for its slash.
            StandIn.await(() -> progress.getText().toString().contains("/"));
            int index = Integer.parseInt(progress.getText().toString().split("/")[0]) - 1;
            String right = answer.of(index);
            int pick = pick(choices, right);
            choices.performItemClick(choices.getChildAt(pick - choices.getFirstVisiblePosition()), pick, pick);
            // These gates move on with the next button rather than a fling.
            page.findViewById(R.id.challenge_btnNext).performClick();
            DayState.endAnimation(choices);
            DayState.endAnimation(choices);
            StandIn.advance(1000);
        }
    }
}
