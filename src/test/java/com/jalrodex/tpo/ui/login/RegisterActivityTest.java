/*
 * Robolectric tests of the two-step registration flow against data served by StandIn. registerStep
 * fills RegisterActivity, clicks register, asserts that the first screen finishes, and follows
 * into RegisterVerificateActivity. verify clicks the verify button, types the code and clicks
 * again. The tests then inspect the recorded register, login and checkPassport requests, the
 * tv_error text and the login flag.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.user.AccountTesting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with a phone number and a code, then the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		// Every test starts logged out, so UserDataInfo.isLogined is true only if the register
		// flow itself logged in.
		AccountTesting.loggedOut();
	}

	/** Fills the first step and opens the verification screen it starts. */
	private static RegisterVerificateActivity registerStep(String phone, String password) {
		RegisterActivity register = Screens.start(RegisterActivity.class, new Intent());
		((EditText) register.findViewById(R.id.ed_username)).setText(phone);
		((EditText) register.findViewById(R.id.ed_password)).setText(password);
		register.findViewById(R.id.btn_register).performClick();
		// The first screen must have finished before the verification screen it started is
		// followed.
		assertTrue(register.isFinishing());
		return Screens.follow(register);
	}

	private static void verify(RegisterVerificateActivity verify, String code) {
		// Verify is clicked once before the code is typed and once after, so only the second click
		// has a code in the field.
		verify.findViewById(R.id.btn_verify).performClick();
		((EditText) verify.findViewById(R.id.ed_code)).setText(code);
		verify.findViewById(R.id.btn_verify).performClick();
	}

	@Test
	public void registerWithACodeThenLogsIn() throws Exception {
		StandIn.serve(StandIn.SAMPLE_DATA);
		RegisterVerificateActivity verify = registerStep("13800000002", "secret12");
		// The phone entered in the first step arrives prefilled in ed_phonemail.
		assertEquals("13800000002", ((EditText) verify.findViewById(R.id.ed_phonemail)).getText().toString());
		verify(verify, "123456");
		StandIn.await(verify::isFinishing);

		// The register body uses the key "name" for the phone, sends the password as trimmed
		// Base64 and sends the code as typed.
		JSONObject sent = new JSONObject(StandIn.requests("api.example", "/service/user/register").get(0).bodyText());
		assertEquals("13800000002", sent.getString("name"));
		assertEquals(Base64.encodeToString("secret12".getBytes(), Base64.DEFAULT).trim(), sent.getString("password"));
		assertEquals("123456", sent.getString("code"));
		// Exactly one login request follows the registration, and the login flag confirms that it
		// took effect.
		assertEquals(1, StandIn.requests("api.example", "/service/user/login").size());
		assertTrue(UserDataInfo.isLogined);
	}

	@Test
	public void aWrongCodeShowsTheServerMessageAndAShortOneIsNotSent() {
		StandIn.serve("src/test/data/account/refused-register");
		RegisterVerificateActivity verify = registerStep("13800000002", "secret12");
		// A five-digit code produces no register request at all.
		verify(verify, "12345");
		assertEquals(0, StandIn.requests("api.example", "/service/user/register").size());

		((EditText) verify.findViewById(R.id.ed_code)).setText("654321");
		verify.findViewById(R.id.btn_verify).performClick();
		TextView error = (TextView) verify.findViewById(R.id.tv_error);
		// A six-digit code is sent and refused. The served error text must appear in tv_error, and
		// the screen must stay open and logged out.
		StandIn.await(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("验证码错误", error.getText().toString());
		assertFalse(verify.isFinishing());
		assertFalse(UserDataInfo.isLogined);
	}

	@Test
	public void aTakenOrMalformedNameOrPasswordStaysOnTheFirstStep() {
		StandIn.serve("src/test/data/account/refused-register");
		RegisterActivity register = Screens.start(RegisterActivity.class, new Intent());
		EditText name = (EditText) register.findViewById(R.id.ed_username);
		EditText password = (EditText) register.findViewById(R.id.ed_password);
		TextView error = (TextView) register.findViewById(R.id.tv_error);

		// "reader" fails the phone-or-mail check, so legal_phonemail is shown; "abc12" below then
		// fails the password check.
		name.setText("reader");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.legal_phonemail), error.getText().toString());
		name.setText("13800000002");
		password.setText("abc12");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.legal_password), error.getText().toString());

		// After focus moves to the password field, one checkPassport request is awaited, and the
		// refused-register answer must put passport_exist into tv_error.
		password.requestFocus();
		StandIn.await(() -> StandIn.requests("api.example", "/service/user/checkPassport").size() == 1);
		StandIn.await(() -> register.getString(R.string.passport_exist).equals(error.getText().toString()));
		password.setText("secret12");
		register.findViewById(R.id.btn_register).performClick();
		// Even with a valid password, the taken name keeps the first screen open and starts
		// nothing.
		assertFalse(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
