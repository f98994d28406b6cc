package com.jalrodex.tpo.ui.home;

import android.content.Intent;

import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop splash: it leaves itself for the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivity1Test {

    @Test
    public void splashOpensTheMainScreen() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        StartActivity1 start = Screens.start(StartActivity1.class, new Intent());
        StandIn.advance(1800);
        assertTrue(start.isFinishing());
        assertEquals(HostActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
