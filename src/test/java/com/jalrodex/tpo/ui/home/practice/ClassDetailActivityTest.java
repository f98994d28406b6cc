package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.HostActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class detail: courses from the server, local scores sent, locked courses refused, a course opens its gate exam. */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest {

    @Before
    public void setUp() {
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void coursesComeWithLocalScoresSentAndTheOpenCourseStartsItsGates() throws Exception {
        HostActivity host = DayState.dayTab();
        // A gate score that failed to reach the server is kept local.
        CourseDao.getInstanse().insert(Collections.singletonList(localCourse()));
        ClassDetailActivity detail = DayState.classDetail(host, 0);

        ListView courses = (ListView) detail.findViewById(R.id.lv_course);
        StandIn.await(() -> StandIn.requests("api.example", "/service/classes/score").size() == 1
                && courses.getCount() == 2 && ((CourseInfo) courses.getItemAtPosition(1)).getStatus() == -1);
        StandInServer.Request sent = StandIn.requests("api.example", "/service/classes/score").get(0);
        JSONObject score = new JSONObject(sent.bodyText()).getJSONArray("scores").getJSONObject(0);
        assertEquals(85, score.getInt("score"));
        assertEquals(101, score.getInt("gateId"));
        assertEquals(1, new JSONObject(sent.bodyText()).getInt("model"));

        // The second course is locked until the first is done.
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        assertTrue(DayState.dialogTexts().contains("请先通过前面的关卡"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        courses.performItemClick(courses.getChildAt(0), 0, 0);
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent exam = shadowOf(detail).getNextStartedActivity();
        assertEquals(GateExamActivity.class.getName(), exam.getComponent().getClassName());
        ArrayList<GateInfo> gates = exam.getParcelableArrayListExtra("gateList");
        assertEquals(3, gates.size());
        assertEquals(4, exam.getParcelableArrayListExtra("wordList").size());
        assertEquals(1101, ((ListeningInfo) exam.getParcelableExtra("listening")).getListeningId());
    }

    @Test
    public void coursesReloadedAfterTheExamReachTheListOnlyOnTheMainThread() throws Exception {
        HostActivity host = DayState.dayTab();
        // Only the first course is cached; the second comes from the server.
        CourseDao.getInstanse().insert(Collections.singletonList(localCourse()));
        ClassDetailActivity detail = DayState.classDetail(host, 0);
        ListView courses = (ListView) detail.findViewById(R.id.lv_course);
        StandIn.await(() -> StandIn.requests("api.example", "/service/classes/score").size() == 1
                && courses.getCount() == 2);
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);

        // The exam screen returns result code 2; the cache is read on a worker thread. Until the
        // main thread takes the hand-off, the list view's two rows stay in its adapter.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), 2, new Intent());
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, courses.getAdapter().getCount());
        StandIn.await(() -> StandIn.requests("api.example", "/service/classes/score").size() == 2
                && courses.getCount() == 2);
    }

    @Test
    public void aCachedCourseWithoutGatesLeavesTheNextCourseGradedAndStored() {
        HostActivity host = DayState.dayTab();
        CourseInfo noGates = course(11);
        CourseInfo next = course(12, 92, 85, 95);
        next.setStatus(-1);
        CourseDao.getInstanse().insert(Arrays.asList(noGates, next));
        ClassDetailActivity detail = openWithoutCourseList(host);
        ListView courses = (ListView) detail.findViewById(R.id.lv_course);

        assertEquals(3, ((CourseInfo) courses.getItemAtPosition(1)).getStatus());
        assertEquals(3, CourseDao.getInstanse().getAllCourse(1).get(1).getStatus());
    }

    @Test
    public void aNextCourseWithoutGatesShowsTheDayFinishedWhenTheLearnerIsAhead() {
        HostActivity host = DayState.dayTab();
        // Day 1 of the plan, the first course done, the second without gates yet.
        SharedPreferencesTools.saveUpdateClassAddTime(host, "1", System.currentTimeMillis());
        CourseDao.getInstanse().insert(Arrays.asList(course(11, 85, 85, 85), course(12)));
        ClassDetailActivity detail = openWithoutCourseList(host);
        ListView courses = (ListView) detail.findViewById(R.id.lv_course);

        assertEquals(1, ((CourseInfo) courses.getItemAtPosition(0)).getStatus());
        assertEquals(detail.getString(R.string.finish),
                ((TextView) detail.findViewById(R.id.class_detail_tvFinishNum)).getText().toString());
    }

    /** Opens the first class on data with no course list and waits until its two cached courses show. */
    private static ClassDetailActivity openWithoutCourseList(HostActivity host) {
        // this folder has no course list, so the cached courses are graded without the server
        StandIn.serve("src/test/data/day-tokenfail");
        ClassDetailActivity detail = DayState.classDetail(host, 0);
        ListView courses = (ListView) detail.findViewById(R.id.lv_course);
        StandIn.await(() -> StandIn.requests("api.example", "/service/classes/1/courses").size() == 1
                && courses.getCount() == 2 && detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        return detail;
    }

    /** A cached course of class 1 with a gate per score (types 1, 2, 3; course 11's gates are 101..). */
    private static CourseInfo course(int id, int... scores) {
        ArrayList<GateInfo> gates = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            GateInfo gate = new GateInfo();
            gate.setGateId((id - 10) * 100 + i + 1);
            gate.setCourseId(id);
            gate.setType(i + 1);
            gate.setScore(scores[i]);
            gates.add(gate);
        }
        CourseInfo course = new CourseInfo();
        course.setCourseId(id);
        course.setClassId(1);
        course.setCourseName("第" + (id - 10) + "课");
        course.setCourseDes("课程" + (id - 10));
        course.setGates(gates);
        return course;
    }

    private static CourseInfo localCourse() {
        CourseInfo course = course(11, 85, 0, 0);
        course.getGates().get(0).setIslocal(1);
        course.setIsLocal(1);
        return course;
    }
}
