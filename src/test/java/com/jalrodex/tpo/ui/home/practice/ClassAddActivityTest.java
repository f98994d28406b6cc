package com.jalrodex.tpo.ui.home.practice;

import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Joining a class: the stored class list, the join request and the joined time. */
@RunWith(RobolectricTestRunner.class)
public class ClassAddActivityTest {

    @Before
    public void setUp() {
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void joiningAClassStoresTheJoinedTime() {
        HostActivity host = DayState.dayTab();
        host.findViewById(R.id.bt_add).performClick();
        ClassAddActivity add = Screens.follow(host);

        ListView list = (ListView) add.findViewById(R.id.list_course);
        assertEquals(4, list.getCount());
        int row = 3;
        assertEquals(2, ((ClassInfo) list.getItemAtPosition(row)).getClassId());
        assertTrue(Screens.texts(list), Screens.texts(list.getChildAt(0)).contains("已加入"));

        list.getChildAt(row).findViewById(R.id.class_add).performClick();
        StandIn.await(() -> SharedPreferencesTools.readIsUpdateClassAddTime(add, "2") > 0);
        assertEquals(1, StandIn.requests("api.example", "/service/classes/2/join").size());
        assertTrue(Screens.texts(list.getChildAt(row)).contains("已加入"));
    }
}
