/*
 * Drives the share-to-earn screens and checks what each one produces. The checks cover the link in
 * the share text, the server request and the key code shown after a share, and the login prompt
 * when no one is signed in. Each test sets the account state first and only then starts a screen
 * through Screens.start, because the screens read the account while they are being created.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share to earn: sharing the activity's link, then turning a share into a key code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void theShareCarriesTheActivity() {
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		Bundle bundle = new Bundle();
		bundle.putString("activityId", "7");
		// The content screen reads the activity id from a Bundle under the "bundle" extra. The
		// success screen below takes it as a plain "activityId" extra instead.
		ShareContentActivity share = Screens.start(ShareContentActivity.class, new Intent().putExtra("bundle", bundle));
		share.findViewById(R.id.img_moneyshare).performClick();
		// Only the last recorded share is checked, since that is the one this click produced.
		List<UMSocialService.Shared> shared = UMSocialService.shared();
		assertTrue(shared.get(shared.size() - 1).content.endsWith("http://v1.share.example/app?activityId=7"));
	}

	@Test
	public void aShareGivesAKeyCode() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		ShareSuccessActivity success = Screens.start(ShareSuccessActivity.class, new Intent().putExtra("activityId", "7"));
		success.findViewById(R.id.img_getmoney).performClick();
		// The generate request and the next screen arrive asynchronously, so the requests are read
		// only after the success screen has started its next activity.
		StandIn.await(() -> shadowOf(success).peekNextStartedActivity() != null);
		assertEquals("7", new JSONObject(StandIn.requests("api.example", "/service/activity/generate").get(0).bodyText())
				.getString("activityId"));

		// Screens.follow opens the activity the success screen started, which shows the key code
		// from the served sample data.
		ShareGetMoneyActivity money = Screens.follow(success);
		assertEquals("GIFT-2026", ((TextView) money.findViewById(R.id.tv_moneycode)).getText().toString());
	}

	@Test
	public void loggedOutTheShareScreenAsksToLogIn() {
		AccountTesting.loggedOut();
		Bundle bundle = new Bundle();
		bundle.putString("activityId", "7");
		ShareContentActivity share = Screens.start(ShareContentActivity.class, new Intent().putExtra("bundle", bundle));
		// The prompt is a toast raised while the screen starts, so no click is needed.
		assertEquals(share.getString(R.string.loginandprize), ShadowToast.getTextOfLatestToast());
	}
}
