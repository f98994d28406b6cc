package com.jalrodex.tpo;

import android.app.Activity;
import android.content.Intent;

import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.jalrodex.tpo.ui.home.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): runs the launcher under Robolectric with the server stand-in on its sample data
 * and prints what each screen shows, from the splash through the guide to the main screen and its tabs.
 * Not a test (surefire's default names skip it); run it with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        // a phone with its IMEI
        Screens.phone("860000000000001");
        Activity screen = Screens.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        show(screen);
        StandIn.advance(2500);
        screen = Screens.follow(screen);
        show(screen);
        while (!(screen instanceof HostActivity)) {
            // the guide: its last page opens the main screen
            android.support.v4.view.ViewPager pager = screen.findViewById(com.jalrodex.tpo.R.id.guide_pagers);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            StandIn.advance(100);
            pager.getChildAt(pager.getChildCount() - 1).performClick();
            screen = Screens.follow(screen);
            show(screen);
        }
        HostActivity host = (HostActivity) screen;
        for (int tab = 0; tab < 4; tab++) {
            host.selectTab(tab);
            StandIn.advance(1000);
            show(host);
        }
    }

    private static void show(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(Screens.texts(screen.getWindow().getDecorView()));
        shadowOf(screen.getMainLooper()).idle();
    }
}
