/*
 * Starts LiveActivity twice with the same bundle, first as a guest and then after DayState.signIn.
 * A guest's next started activity is LoginActivity. A signed-in user stays on the page, which
 * loads the webinar URL into its WebView and shows the des text as the title.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The live page, started through its manifest entry: the webinar for a signed-in user, login for a guest. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void setUp() {
        DayState.freshProcess();
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void signedInUserGetsTheWebinarAndAGuestIsSentToLogin() {
        Screens.start(HostActivity.class, new Intent());

        LiveActivity guest = Screens.start(LiveActivity.class, live());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        DayState.signIn();
        LiveActivity live = Screens.start(LiveActivity.class, live());
        // Signed in, no other activity starts. The loaded URL carries the user's email and name,
        // with the liveId value L7 as pid.
        assertNull(shadowOf(live).getNextStartedActivity());
        assertEquals("http://webinar.vhall.com/appaction.php?module=inituser&email=learner@mail.example&name=learner&pid=L7",
                shadowOf((WebView) live.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("TPO 机经直播课", ((TextView) live.findViewById(R.id.forecast_title)).getText().toString());
    }

    /**
     * Wraps des and liveId in a Bundle stored under the extra key "bundle", which is the shape
     * LiveActivity is given here.
     */
    private static Intent live() {
        Bundle bundle = new Bundle();
        bundle.putString("des", "TPO 机经直播课");
        bundle.putString("liveId", "L7");
        return new Intent().putExtra("bundle", bundle);
    }
}
