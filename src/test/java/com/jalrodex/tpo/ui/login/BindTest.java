/*
 * Checks the account binding screens against sample server data, each test starting from a user
 * logged in by AccountTesting with a recorded login response. The first test walks a TPO-only
 * account through entering an email, sending a code and verifying it. It then reads the
 * bindPassport request and the success screen that follows. The second test binds a passport-only
 * account to a TPO name and password through SyncAccountActivity. The third test taps the terms
 * link and checks that the agreement page loads its local asset.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.user.AccountTesting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a passport to a TPO account, syncing a passport with a TPO account, and the success page. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	@Test
	public void aTpoAccountBindsANewPassportWithTheCode() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		UserDataInfo user = AccountTesting.loggedIn(RuntimeEnvironment.getApplication(),
				"src/test/data/account/login-tpo-only/api.example/service/user/login.post.json");
		// The login response must yield a TPO account without a passport, the case
		// BindAppPassPortActivity is started for.
		assertEquals(UserDataInfo.account_TPO_NoPassport, user.getAccountType());
		BindAppPassPortActivity bind = Screens.start(BindAppPassPortActivity.class,
				new Intent().putExtra("userInfo", user));
		((EditText) bind.findViewById(R.id.ed_username)).setText("learner02@example.com");
		// With only the email filled, the verify tap must reveal the send-code button; the second
		// verify tap, after the code is typed, submits the binding.
		bind.findViewById(R.id.btn_verify).performClick();
		StandIn.await(() -> bind.findViewById(R.id.btn_sendcode).isShown());
		bind.findViewById(R.id.btn_sendcode).performClick();
		StandIn.await(() -> StandIn.requests("api.example", "/service/user/sendCode").size() == 1);
		// Exactly one sendCode request is awaited, so a repeated send would keep the count from
		// matching; its type field must be 1.
		assertEquals("1", new JSONObject(StandIn.requests("api.example", "/service/user/sendCode").get(0).bodyText())
				.getString("type"));
		((EditText) bind.findViewById(R.id.ed_code)).setText("135790");
		bind.findViewById(R.id.btn_verify).performClick();
		StandIn.await(bind::isFinishing);

		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/bindPassport").get(0).bodyText());
		// exist false marks the passport as new; name must be learner02, the typed email's local
		// part, and passportPwd must equal the fixed encoded value.
		assertFalse(sent.getBoolean("exist"));
		assertEquals("learner02", sent.getString("name"));
		assertEquals("learner02@example.com", sent.getString("passport"));
		assertEquals("c2VjcmV0Mg==", sent.getString("passportPwd"));
		assertEquals("135790", sent.getString("code"));

		SuccessBindActivity success = Screens.follow(bind);
		// The success screen shows an address other than the typed email, so the text is checked
		// across the whole window.
		assertTrue(Screens.texts(success.getWindow().getDecorView()).contains("reader01@mail.example"));
		success.findViewById(R.id.btn_trip).performClick();
		assertTrue(success.isFinishing());
	}

	@Test
	public void aPassportAccountSyncsItsTpoAccount() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		UserDataInfo user = AccountTesting.loggedIn(RuntimeEnvironment.getApplication(),
				"src/test/data/account/login-passport-only/api.example/service/user/login.post.json");
		// A passport-only account is expected, with a phone number as its user name.
		assertEquals(UserDataInfo.account_Passport_NoTPO, user.getAccountType());
		assertEquals("13800000003", user.getUserName());
		SyncAccountActivity sync = Screens.start(SyncAccountActivity.class, new Intent().putExtra("userInfo", user));
		((EditText) sync.findViewById(R.id.ed_username)).setText("reader01");
		((EditText) sync.findViewById(R.id.ed_password)).setText("secret1");
		sync.findViewById(R.id.btn_sycn).performClick();
		// The next screen is watched on the application's started activities, so the wait ends
		// once sync has started it.
		StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/bindPassport").get(0).bodyText());
		assertEquals("13800000003", sent.getString("passport"));
		assertEquals("cGFzczMz", sent.getString("passportPwd"));
		assertEquals("reader01", sent.getString("name"));
		// The password goes out Base64-encoded, with the trailing newline that Base64.DEFAULT adds
		// trimmed off.
		assertEquals(Base64.encodeToString("secret1".getBytes(), Base64.DEFAULT).trim(), sent.getString("password"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SuccessBindActivity.class.getName(), next.getComponent().getClassName());
		// The default passed here is false, so a missing extra fails the check as well as a false
		// one.
		assertTrue(next.getBooleanExtra("isPassPortExist", false));
	}

	@Test
	public void theTermsLinkOpensTheUserAgreement() {
		// No server is served; only the local terms link is exercised.
		UserDataInfo user = AccountTesting.loggedIn(RuntimeEnvironment.getApplication(),
				"src/test/data/account/login-tpo-only/api.example/service/user/login.post.json");
		BindAppPassPortActivity bind = Screens.start(BindAppPassPortActivity.class,
				new Intent().putExtra("userInfo", user));
		TextView terms = (TextView) bind.findViewById(R.id.tv_terms);
		Spanned text = (Spanned) terms.getText();
		// The first clickable span in the terms text is invoked directly, as a tap on the link
		// would invoke it.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
		UserProtocolActivity protocol = Screens.follow(bind);
		assertEquals("file:///android_asset/userAgreement.html",
				shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
