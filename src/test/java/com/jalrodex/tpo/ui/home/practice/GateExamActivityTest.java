package com.jalrodex.tpo.ui.home.practice;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The gate exam host: the gates of each class type, their results and the course's video and listening tabs. */
@RunWith(RobolectricTestRunner.class)
public class GateExamActivityTest {

    @Before
    public void setUp() {
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void wordGatePassedSubmitsItsScoreAndOpensTheSentenceGate() throws Exception {
        GateExamActivity exam = DayState.gateExam(0, 0, 0);
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("wordExam") != null);
        Fragment words = exam.getSupportFragmentManager().findFragmentByTag("wordExam");
        List<? extends android.os.Parcelable> list = words.getArguments().getParcelableArrayList("wordList");
        answerAll(words.getView(), list.size(), i -> ((com.jalrodex.tpo.entiy.WordRecordInfo) list.get(i)).getWordCn());

        StandIn.await(() -> DayState.dialogTexts().contains("100"));
        List<StandInServer.Request> posts = StandIn.requests("api.example", "/service/classes/score");
        JSONObject sent = new JSONObject(posts.get(posts.size() - 1).bodyText());
        assertEquals(3, sent.getInt("model"));
        assertEquals(101, sent.getJSONArray("scores").getJSONObject(0).getInt("gateId"));
        assertEquals(100, sent.getJSONArray("scores").getJSONObject(0).getInt("score"));
        assertEquals(2, GateDao.getInstanse().queryEnterGateType(11));

        // "next" goes on to the sentence gate.
        View next = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_exam_next) != null) next = d.findViewById(R.id.btn_exam_next);
        }
        assertNotNull(next);
        next.performClick();
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("sentenceExam") != null);
    }

    @Test
    public void readAloudGateRecordsAndScoresEachSentence() {
        // A steady loud tone stands for the learner reading aloud.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 12000 : -12000);
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    data[offset + i] = 0x00;
                    data[offset + i + 1] = (byte) (i % 4 == 0 ? 0x2E : 0xD2);
                }
                return size;
            }
        });
        GateExamActivity exam = DayState.gateExam(0, 0, 3);
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("articleExam") != null
                && exam.getSupportFragmentManager().findFragmentByTag("articleExam").getView()
                .findViewById(R.id.article_pager) instanceof ViewPager
                && ((ViewPager) exam.getSupportFragmentManager().findFragmentByTag("articleExam").getView()
                .findViewById(R.id.article_pager)).getAdapter() != null);
        File hmm = new File(Environment.getExternalStorageDirectory(), "xiaomatpo/audio/retell/HMM");
        assertTrue(new File(hmm, "hmms").isDirectory() && new File(hmm, "marks").isDirectory());

        Fragment article = exam.getSupportFragmentManager().findFragmentByTag("articleExam");
        ViewPager pager = (ViewPager) article.getView().findViewById(R.id.article_pager);
        List<Fragment> pages = article.getChildFragmentManager().getFragments();
        assertEquals(4, pages.size());
        File folder = new File(Environment.getExternalStorageDirectory(), "xiaomatpo/audio/record21/course_11gate_103");
        for (Fragment page : pages) {
            View record = page.getView().findViewById(R.id.bt_play);
            int before = takes(folder);
            record.performClick();
            // Half a second of sound at 16 kHz, 16 bit, after the 44-byte header.
            StandIn.await(() -> takes(folder) == before + 1 && newest(folder).length() > 16044);
            record.performClick();
            StandIn.await(() -> page.getView().findViewById(R.id.img_pass).getBackground() != null);
        }
        assertEquals(4, folder.listFiles().length);

        // Swiping on past the last sentence ends the gate.
        pager.setCurrentItem(3, false);
        long now = android.os.SystemClock.uptimeMillis();
        View.OnTouchListener swipe = (View.OnTouchListener) article;
        swipe.onTouch(pager, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        swipe.onTouch(pager, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        StandIn.await(() -> DayState.dialogTexts().contains("100"));
    }

    private static int takes(File folder) {
        File[] files = folder.listFiles();
        return files == null ? 0 : files.length;
    }

    /** The latest take: takes are named by the time they started. */
    private static File newest(File folder) {
        File newest = new File(folder, "0");
        for (File file : folder.listFiles()) if (file.getName().compareTo(newest.getName()) > 0) newest = file;
        return newest;
    }

    interface Answer {
        String of(int index);
    }

    /** Picks the right option for every question in turn and moves on, as a learner who knows them all. */
    static void answerAll(View page, int count, Answer answer) {
        ListView choices = (ListView) page.findViewById(R.id.lv_choice);
        TextView progress = (TextView) page.findViewById(R.id.text_progress);
        for (int n = 0; n < count; n++) {
            StandIn.await(() -> progress.getText().toString().contains("/"));
            int index = Integer.parseInt(progress.getText().toString().split("/")[0]) - 1;
            String right = answer.of(index);
            int pick = -1;
            for (int k = 0; k < choices.getChildCount(); k++) {
                if (right.equals(((TextView) choices.getChildAt(k).findViewById(R.id.tv_answer)).getText().toString())) pick = k;
            }
            assertTrue("no right option for " + right, pick >= 0);
            choices.performItemClick(choices.getChildAt(pick), pick, pick);
            page.findViewById(R.id.challenge_btnNext).performClick();
            DayState.endAnimation(choices);
            DayState.endAnimation(choices);
            StandIn.advance(1000);
        }
    }
}
