package com.jalrodex.tpo.ui.home.practice;

import android.support.v4.app.Fragment;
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
        GateExamActivity exam = DayState.gateExam(0, 0);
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
