package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.view.View;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshProcess() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        Screens.phone("860000000000001");
        // a new process: no user known yet (earlier tests of this run leave the statics set)
        UserDataInfo.userId = null;
        UserDataInfo.token = null;
        UserDataInfo.isLogined = false;
        if (BaseFragmentActivity.instance != null) {
            // an earlier test of this run opened the app's database: no stored user either
            ((UserInfoDao) CacheManager.getInstance(BaseFragmentActivity.instance)
                    .getCacheDao(CacheManager.TYPE.USERINFO)).delete();
        }
    }

    @Test
    public void firstStartShowsTheGuideAndKeepsTheDeviceToken_nextStartShowsTheMainScreen() {
        StartActivity start = Screens.start(StartActivity.class, new Intent());
        StandIn.await(() -> "device-token-5f2c".equals(SharedPreferencesTools.readNoNameToken(start)));
        assertEquals("imei=860000000000001", StandIn.requests("words.example", "/service/user/deviceToken").get(0).query);
        StandIn.advance(2500);
        GuideActivity guide = Screens.follow(start);
        assertEquals(1, SharedPreferencesTools.readGuideHelp(guide));

        StartActivity again = Screens.start(StartActivity.class, new Intent());
        StandIn.advance(2500);
        HostActivity host = Screens.follow(again);
        assertTrue(host.findViewById(R.id.img_study).isSelected());
        String bar = Screens.texts(host.findViewById(R.id.rl_study).getRootView());
        for (int tab : new int[]{R.string.tab_study, R.string.tab_day, R.string.test_prepare, R.string.tab_mine}) {
            assertTrue(bar.contains(host.getString(tab)));
        }
    }

    @Test
    public void hostOpensTheTabItsCallerNames() {
        HostActivity mine = Screens.start(HostActivity.class, new Intent().putExtra("notifi", "mine"));
        assertTrue(mine.findViewById(R.id.img_mine).isSelected());

        HostActivity exam = Screens.start(HostActivity.class, new Intent().putExtra("key_loginfrom", "exam"));
        assertTrue(exam.findViewById(R.id.img_exam).isSelected());
        assertTrue(exam.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ForExamFragment);

        HostActivity shop = Screens.start(HostActivity.class,
                new Intent().putExtra("key_loginfrom", "course").putExtra("key_isfromShop", true));
        assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChooseCourseFragment1);

        SharedPreferencesTools.SaveInt(shop, "unReadNum", 2);
        HostActivity unread = Screens.start(HostActivity.class, new Intent());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.correctUnread).getVisibility());
    }
}
