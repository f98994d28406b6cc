package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.ui.user.AccountTesting;
import com.jalrodex.tpo.ui.user.PersonalDataActivity;
import com.jalrodex.tpo.ui.user.PersonalStatisticsActivity;
import com.jalrodex.tpo.ui.webh5.WebH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre on the mine tab: what it shows logged in, out and after logout, the membership check and its login gates. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragment1Test {

	private ActivityController<HostActivity> tab;

	private HostActivity mineTab() {
		tab = Robolectric.buildActivity(HostActivity.class, new Intent().putExtra("notifi", "mine")).setup();
		HostActivity host = tab.get();
		StandIn.await(() -> host.findViewById(R.id.login_notice) != null);
		return host;
	}

	private static String text(HostActivity host, int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private static String nextScreen(HostActivity host) {
		Intent next = shadowOf(host).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loggedOutItOffersLoginAndKeepsTheEntriesShut() {
		StandIn.serve(StandIn.SAMPLE_DATA);
		AccountTesting.loggedOut();
		HostActivity host = mineTab();
		assertEquals(host.getString(R.string.no_login), text(host, R.id.login_notice));
		assertEquals(View.VISIBLE, host.findViewById(R.id.layout_no_login).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.layout_record_courses).getVisibility());

		host.findViewById(R.id.layout_myrank).performClick();
		host.findViewById(R.id.layout_mycorrect).performClick();
		host.findViewById(R.id.layout_mycourse).performClick();
		assertNull(nextScreen(host));
		host.findViewById(R.id.img_personal_set).performClick();
		assertEquals(host.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(host));

		host.findViewById(R.id.layout_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(host));
	}

	@Test
	public void loggedInItShowsTheUserAndOpensTheEntries() {
		StandIn.serve("src/test/data/account/member");
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), AccountTesting.SAMPLE_USER);
		HostActivity host = mineTab();
		assertEquals("Reader", text(host, R.id.login_notice));
		assertEquals(host.getString(R.string.binded), text(host, R.id.tv_bind));
		assertEquals(View.GONE, host.findViewById(R.id.layout_no_login).getVisibility());
		StandIn.await(() -> host.findViewById(R.id.layout_record_courses).getVisibility() == View.VISIBLE);
		assertEquals(1, StandIn.requests("shop.example", "/m_member/getMember.action").size());

		host.findViewById(R.id.layout_myrank).performClick();
		assertEquals(PersonalStatisticsActivity.class.getName(), nextScreen(host));
		host.findViewById(R.id.img_personal_set).performClick();
		assertEquals(PersonalDataActivity.class.getName(), nextScreen(host));
		host.findViewById(R.id.layout_mycourse).performClick();
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(WebH5Activity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("URL").contains("passport-token-reader01"));

		// logged out (as the personal data screen does) and back on the tab: the entry closes, no check is sent
		LoginService.getInstance(host).gotoLogoutLocal();
		tab.pause().resume();
		assertEquals(host.getString(R.string.no_login), text(host, R.id.login_notice));
		assertEquals(View.GONE, host.findViewById(R.id.layout_record_courses).getVisibility());
		assertEquals(1, StandIn.requests("shop.example", "/m_member/getMember.action").size());
	}

	@Test
	public void aTpoOnlyAccountIsNotMemberAndTheShopPagesStayShut() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		AccountTesting.loggedIn(RuntimeEnvironment.getApplication(), "src/test/data/account/login-tpo-only/api.example/service/user/login.post.json");
		HostActivity host = mineTab();
		assertEquals("Learner", text(host, R.id.login_notice));
		assertEquals(host.getString(R.string.no_bind), text(host, R.id.tv_bind));
		StandIn.await(() -> StandIn.requests("shop.example", "/m_member/getMember.action").size() == 1);
		Thread.sleep(300);
		StandIn.advance(0);
		assertEquals(View.GONE, host.findViewById(R.id.layout_record_courses).getVisibility());

		host.findViewById(R.id.layout_mycourse).performClick();
		host.findViewById(R.id.layout_mywallet).performClick();
		assertNull(nextScreen(host));
	}
}
