/*
 * Robolectric tests for the day tab against sample data. Classes fetched from the server are
 * stored in classDB, and the list shows three of the four stored. Each row shows integer progress,
 * a next course built from the stored courses, and tags. Clicks open ClassDetailActivity or
 * ClassAddActivity. Other tests cover an old database at version 22 without the tag table, a
 * guest's first visit, and a failed token check; the last two expect the loading dialog to close.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.ClassDao;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.practice.ClassAddActivity;
import com.jalrodex.tpo.ui.home.practice.ClassDetailActivity;
import com.jalrodex.tpo.ui.home.practice.DayState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day tab: my classes from the server into classDB, progress and next course, join and class detail. */
@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {

    @Before
    public void setUp() {
        // State is reset before the server starts, so each test begins without earlier classes or
        // sign-in.
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void myClassesShowProgressAndNextCourseAndOpenDetailOrJoin() {
        HostActivity host = Screens.start(HostActivity.class, new Intent());
        // Sign-in comes after the host starts but before the day tab is opened.
        DayState.signIn();
        // Class 1's first course is finished, so its next course is the second.
        CourseDao.getInstanse().insert(Arrays.asList(course(11, 1, "第1课", 1), course(12, 1, "第2课", -1)));

        host.findViewById(R.id.rl_day).performClick();
        // The list view exists only once the tab is shown, so both its presence and its count are
        // awaited.
        StandIn.await(() -> host.findViewById(R.id.lv_class) != null
                && ((ListView) host.findViewById(R.id.lv_class)).getCount() == 3);
        ListView list = (ListView) host.findViewById(R.id.lv_class);

        // Four classes are stored although the list shows three.
        assertEquals(4, ClassDao.getInstanse().getClassList().size());
        ClassInfo first = (ClassInfo) list.getAdapter().getItem(0);
        assertEquals("TPO听力精练", first.getClassName());
        // Integer division, so the expected progress is 4.
        assertEquals(100 / 21, first.getFinishProgress());
        String shown = Screens.texts(list);
        // Course name and description joined: course 12 is "第2课" with description "课程" + (12 -
        // 10).
        assertTrue(shown, shown.contains("下一课: 第2课课程2"));
        assertTrue(shown, shown.contains("核心词汇") && shown.contains("长难句") && !shown.contains("听力进阶"));

        // Row 0 opens detail with the row's ClassInfo as the "classInfo" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((ClassInfo) detail.getParcelableExtra("classInfo")).getClassId());

        host.findViewById(R.id.bt_add).performClick();
        Intent join = shadowOf(host).getNextStartedActivity();
        assertEquals(ClassAddActivity.class.getName(), join.getComponent().getClassName());
        // The join screen gets isLoadServer 0; -1 only marks a missing extra.
        assertEquals(0, join.getIntExtra("isLoadServer", -1));
    }

    @Test
    public void aDatabaseLeftByVersion22WithoutTheTagTableStillKeepsTheClasses() {
        // Creates TPO.db at version 22 with only myClassDB, before any app code opens the
        // database.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("TPO.db", Context.MODE_PRIVATE, null);
        // as a device that began before the tag table has it at version 22 (its other tables, no tag)
        old.execSQL("create table myClassDB (_id integer primary key autoincrement, classId integer(30), userId varchar(30))");
        old.setVersion(22);
        old.close();
        // The day tab then runs on that database and must still store four classes.
        DayState.dayTab();
        assertEquals(4, ClassDao.getInstanse().getClassList().size());
    }

    @Test
    public void aGuestsFirstVisitFetchesTheClassesAndClosesTheLoadingDialog() {
        HostActivity host = Screens.start(HostActivity.class, new Intent());
        host.findViewById(R.id.rl_day).performClick();
        // Waits until no dialog still shows the loading text.
        StandIn.await(() -> !DayState.dialogTexts().contains(host.getString(R.string.load_resource)));
        // A guest's visit makes exactly one classes request.
        assertEquals(1, StandIn.requests("api.example", "/service/classes/mine").size());
    }

    @Test
    public void aFailedTokenCheckStillFetchesTheClassesAndClosesTheLoadingDialog() {
        HostActivity host = Screens.start(HostActivity.class, new Intent());
        DayState.signIn();
        // this folder has no answer to the token check, so it fails
        StandIn.serve("src/test/data/day-tokenfail");
        host.findViewById(R.id.rl_day).performClick();
        StandIn.await(() -> host.findViewById(R.id.lv_class) != null
                && ((ListView) host.findViewById(R.id.lv_class)).getCount() == 3);
        // Even with the failed check, the list fills and the loading dialog is gone.
        assertFalse(DayState.dialogTexts().contains(host.getString(R.string.load_resource)));
    }

    /**
     * Builds a course with no gates. The description is "课程" plus the id minus 10, and status 1
     * marks the course finished in the first test.
     */
    private static CourseInfo course(int id, int classId, String name, int status) {
        CourseInfo course = new CourseInfo();
        course.setCourseId(id);
        course.setClassId(classId);
        course.setCourseName(name);
        course.setCourseDes("课程" + (id - 10));
        course.setStatus(status);
        course.setGates(new ArrayList<GateInfo>());
        return course;
    }
}
