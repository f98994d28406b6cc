/*
 * Drives GateExamActivity and GateFinishDialog through DayState, then checks what a result leaves
 * behind. That covers the dialog's pass and fail labels, the score POSTs StandIn records under
 * /service/classes/score, and the course and gate rows in CourseDao and GateDao. Course 11 and its
 * first gate, id 101, come from the served SAMPLE_DATA. The submission test cuts off the shared
 * HTTP client with a proxy and removes it in a finally block. The gate-type test calls setUp again
 * between its three screens.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.testing.StandIn;

import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the gates rest on: the pass mark and unlocking, score submission and its local fallback, gate types per class. */
@RunWith(RobolectricTestRunner.class)
public class GateRulesTest {

    /**
     * Runs before each test and again between the screens of eachClassOpensItsOwnGateTypes, so
     * each GateExamActivity opens after DayState.freshProcess with SAMPLE_DATA served.
     */
    @Before
    public void setUp() {
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void eightyPassesIsStoredAndUnlocksTheNextGateWhileSeventyNineFails() throws Exception {
        // Waiting for the wordExam fragment makes sure the activity has built gateList before its
        // first gate is read.
        GateExamActivity exam = DayState.gateExam(0, 0, 0);
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("wordExam") != null);
        GateInfo words = exam.gateList.get(0);

        // Not passed yet: the sentence gate stays locked.
        exam.findViewById(R.id.tv_word_mid).performClick();
        // Tapping the middle gate before any pass shows the locked-gate dialog instead of an exam;
        // cancel closes it before the score is reported.
        assertTrue(DayState.dialogTexts().contains("请先通过前面的关卡"));
        DayState.dialogButton(R.id.tv_cancel).performClick();

        // 80 is the lowest passing score. The dialog shows the pass label, and the last POST's
        // first score entry carries 80 for gate 101. The course's first gate stores 80, and
        // GateDao's entered gate type for course 11 becomes 2.
        GateFinishDialog.getInstance().setResultData(exam, 80, words, exam.gateList);
        StandIn.await(() -> DayState.dialogTexts().contains("80"));
        assertEquals(View.VISIBLE, DayState.dialogButton(R.id.tv_exam_score_pass).getVisibility());
        JSONObject sent = lastScore().getJSONArray("scores").getJSONObject(0);
        assertEquals(80, sent.getInt("score"));
        assertEquals(101, sent.getInt("gateId"));
        assertEquals(80, CourseDao.getInstanse().getCourseById(11).getGates().get(0).getScore());
        assertEquals(2, GateDao.getInstanse().queryEnterGateType(11));
        DayState.dialogButton(R.id.btn_exam_close).performClick();

        // With the first gate passed, the same tap now opens the sentence exam rather than the
        // dialog.
        exam.findViewById(R.id.tv_word_mid).performClick();
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("sentenceExam") != null);

        // 79 fails: shown as a fail, with the fail mark on the score shown, and neither sent nor stored.
        int posts = StandIn.requests("api.example", "/service/classes/score").size();
        // 79 is one below the pass mark. The POST count taken just before lets the test show that
        // no new request was made.
        GateFinishDialog.getInstance().setResultData(exam, 79, exam.gateList.get(1), exam.gateList);
        TextView unpass = (TextView) DayState.dialogButton(R.id.tv_exam_score_unpass);
        assertEquals(View.VISIBLE, unpass.getVisibility());
        // Index 2 of getCompoundDrawables is the right-hand drawable: the fail label carries the
        // mark and the pass label has none.
        assertNotNull(unpass.getCompoundDrawables()[2]);
        assertNull(((TextView) DayState.dialogButton(R.id.tv_exam_score_pass)).getCompoundDrawables()[2]);
        assertEquals(posts, StandIn.requests("api.example", "/service/classes/score").size());
        // The second gate's stored score stays 0, so a failing result leaves its row as it was.
        assertEquals(0, CourseDao.getInstanse().getCourseById(11).getGates().get(1).getScore());
    }

    @Test
    public void aScoreTheServerDidNotTakeIsKeptLocalAndSentWithTheNextCourseList() throws Exception {
        GateExamActivity exam = DayState.gateExam(0, 0, 0);
        StandIn.await(() -> exam.getSupportFragmentManager().findFragmentByTag("wordExam") != null);

        // The server cannot be reached (a proxy on a closed port), so the submission fails.
        HttpTools.getClient().setMaxRetriesAndTimeout(0, 1000);
        // Zero retries, a one-second timeout and a proxy on port 9 make the POST fail quickly. The
        // finally block removes the proxy so the later course-list request can reach the server.
        HttpTools.getClient().setProxy("127.0.0.1", 9);
        try {
            GateFinishDialog.getInstance().setResultData(exam, 90, exam.gateList.get(0), exam.gateList);
            StandIn.await(() -> DayState.dialogTexts().contains("90"));
        } finally {
            HttpTools.getClient().getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        // After the failed POST, the course and its first gate are both flagged local (1), and the
        // gate still holds the 90.
        CourseInfo course = CourseDao.getInstanse().getCourseById(11);
        assertEquals(1, course.getIsLocal());
        assertEquals(1, course.getGates().get(0).getIslocal());
        assertEquals(90, course.getGates().get(0).getScore());

        // The next course list sends the kept score along.
        DayState.dialogButton(R.id.btn_exam_close).performClick();
        // Counting POSTs before opening the class detail lets the test wait for exactly one more.
        // That body has model 1 and the kept 90 for gate 101.
        int before = StandIn.requests("api.example", "/service/classes/score").size();
        DayState.classDetail(DayState.dayTab(), 0);
        StandIn.await(() -> StandIn.requests("api.example", "/service/classes/score").size() == before + 1);
        JSONObject sent = lastScore();
        assertEquals(1, sent.getInt("model"));
        assertEquals(90, sent.getJSONArray("scores").getJSONObject(0).getInt("score"));
        assertEquals(101, sent.getJSONArray("scores").getJSONObject(0).getInt("gateId"));
    }

    @Test
    public void eachClassOpensItsOwnGateTypes() {
        // Listening classes open the gate last entered, the vocabulary class always its first,
        // the LDS class its word gate when none was entered.
        GateExamActivity listening = DayState.gateExam(0, 0, 2);
        // Entered at type 2, the first class opens the sentence exam fragment, and its left tab
        // shows the listening label.
        StandIn.await(() -> listening.getSupportFragmentManager().findFragmentByTag("sentenceExam") != null);
        assertEquals("听单词", ((TextView) listening.findViewById(R.id.tv_word_left)).getText().toString());

        // Resetting here keeps the gate entered on one screen from carrying over to the next
        // class.
        setUp();
        GateExamActivity vocabulary = DayState.gateExam(1, 0, 6);
        StandIn.await(() -> vocabulary.getSupportFragmentManager().findFragmentByTag("wordToEnglishExam") != null);
        // The vocabulary class opens wordToEnglishExam although type 6 was asked for, and it hides
        // the switch button.
        assertEquals(View.INVISIBLE, vocabulary.findViewById(R.id.bt_switch).getVisibility());

        setUp();
        // The third class, entered at type 0, opens its word gate, wordLDS.
        GateExamActivity lds = DayState.gateExam(2, 0, 0);
        StandIn.await(() -> lds.getSupportFragmentManager().findFragmentByTag("wordLDS") != null);
        assertEquals("词义", ((TextView) lds.findViewById(R.id.tv_word_left)).getText().toString());
    }

    @Test
    public void eachCourseGetsTheQuestionsOfItsOwnListening() {
        GateExamActivity exam = DayState.gateExam(0, 0, 0);
        List<List<ListeningQuestionsData>> got = new ArrayList<>();
        // Both requests go through the same Request21Info, so the one callback collects each
        // response in turn.
        Request21Info request = Request21Info.getInstance(exam);
        request.setCallBack(result -> {
            // result[1] is a map whose questionList entry holds the parsed questions; the cast is
            // unchecked.
            got.add(((Map<String, List<ListeningQuestionsData>>) result[1]).get("questionList"));
            return null;
        });
        request.getQuestionContent(listening(1101, 11));
        // Waiting after each call keeps the responses in order: got.get(0) belongs to listening
        // 1101 and got.get(1) to 1201.
        StandIn.await(() -> got.size() == 1);
        request.getQuestionContent(listening(1201, 12));
        StandIn.await(() -> got.size() == 2);
        assertEquals(1101, got.get(0).get(0).getListeningId());
        assertEquals(1201, got.get(1).get(0).getListeningId());
        // The second course's questions must come from the questions path of its own listening id.
        assertFalse(StandIn.requests("api.example", "/service/classes/listening/1201/questions").isEmpty());
    }

    /**
     * Builds a ListeningInfo for one listening and course, with an audio zip URL that includes the
     * id.
     */
    private static ListeningInfo listening(int id, int courseId) {
        ListeningInfo listen = new ListeningInfo();
        listen.setListeningId(id);
        listen.setCourseId(courseId);
        listen.setAudioUrl("http://api.example/files/21days/listen" + id + ".zip");
        return listen;
    }

    /**
     * Returns the parsed JSON body of the most recent score POST; it throws if none was recorded.
     */
    private static JSONObject lastScore() throws Exception {
        List<StandInServer.Request> posts = StandIn.requests("api.example", "/service/classes/score");
        return new JSONObject(posts.get(posts.size() - 1).bodyText());
    }
}
