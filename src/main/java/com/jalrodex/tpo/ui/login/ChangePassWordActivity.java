/*
 * Lets a signed-in user change their password. The user types the old password, then the new one
 * twice, and the finish button validates the input, encodes both passwords with EnCodePassWord and
 * sends them through RequestLogin with the passport taken from the launching Intent. Focus moves
 * clear a field's hint and drawables and check the field above it, so problems show in tv_error
 * while the user moves down the form. A reply with status 1 logs out locally, closes this screen
 * and the personal data screen and opens LoginActivity; status 0 shows the server's message
 * instead.
 */
package com.jalrodex.tpo.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.ui.user.PersonalDataActivity;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改密码
 */
public class ChangePassWordActivity extends BaseFragmentActivity implements
		View.OnFocusChangeListener, View.OnClickListener {

	private String TAG = ChangePassWordActivity.class.getSimpleName();
	private EditText ed_old_passWord;
	private EditText ed_new_passWord;
	private EditText ed_new_passWord2;
	private TextView tv_error;
	private Button btBack;
	private TextView title;
	private Button btn_finish;
	private RelativeLayout layout_all;
	/**
	 * Static handle to the live instance, assigned in init, so other screens can reach it.
	 */
	public static Context context;
	private LoginService loginService;
	private String oldPassWord;
	private String passWord;
	private String passWord2;
	private RequestLogin requestLogin;
	private LoadDialog loadControl;
	private InputMethodManager imm;
	/**
	 * The finish button starts in the dark colour and switches to this blue once the confirm field
	 * holds at least six characters.
	 */
	private final int blueBgColor = Color.argb(0xff, 0x37, 0x9b, 0xfc);
	private final int darkBgColor = Color.argb(0xff, 0xa6, 0xaa, 0xa9);
	/**
	 * Replaced in init by the "passport" extra, which is null if the Intent lacks that extra.
	 */
	private String passport = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before init, so the views and listeners exist before the dialog, keyboard
		// manager and services are created.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
	}

	@Override
	protected void initView() {
		tv_error = (TextView) findViewById(R.id.tv_error);
		ed_old_passWord = (EditText) findViewById(R.id.ed_old_password);
		ed_new_passWord = (EditText) findViewById(R.id.ed_new_password);
		ed_new_passWord2 = (EditText) findViewById(R.id.ed_new_password2);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		// Starts grey; only the confirm-field watcher changes it.
		btn_finish.setBackgroundColor(darkBgColor);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		ed_old_passWord.setOnFocusChangeListener(this);
		ed_new_passWord.setOnFocusChangeListener(this);
		ed_new_passWord2.setOnFocusChangeListener(this);
		btn_finish.setOnClickListener(this);
		layout_all.setOnClickListener(this);
		// Attaches the confirm-field watcher before the user can type anything.
		updateClearEdit();
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.change_password);
		btBack.setOnClickListener(this);
	}

	@Override
	protected void init() {
		context = this;
		loadControl = new LoadDialog(this,
				getString(R.string.change_password_hit));
		// The dialog is built hidden and is shown only when the request starts.
		loadControl.dismissLoading();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		requestLogin = RequestLogin.getInstance(this);
		loginService = LoginService.getInstance(this);
		Intent intent = getIntent();
		if (intent != null) {
			passport = intent.getStringExtra("passport");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// Tapping the background hides the soft keyboard.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		case R.id.btn_finish:
			changePassWord();
			break;
		case R.id.bt_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void updateClearEdit() {

		ed_new_passWord2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher detaches itself while handling and reattaches below, so changes made
				// in this callback cannot re-enter it.
				ed_new_passWord2.removeTextChangedListener(this);
				// Only the length is checked: "12345" leaves the colour as it is, while "123456"
				// turns the button blue.
				if (s.toString().length() >= 6) {
					btn_finish.setBackgroundColor(blueBgColor);
				}
				ed_new_passWord2.addTextChangedListener(this);
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ed_old_password:
			// Runs on both gaining and losing focus, unlike the other two fields.
			ed_old_passWord.setCompoundDrawables(null, null, null, null);
			ed_old_passWord.setHint("");
			break;
		case R.id.ed_new_password:
			if (hasFocus) {
				ed_new_passWord.setCompoundDrawables(null, null, null, null);
				ed_new_passWord.setHint("");
				// Entering the new-password field checks the old password's text against the same
				// rules used for the new one.
				matchPassWord(ed_old_passWord.getText().toString());
			}
			break;
		case R.id.ed_new_password2:
			if (hasFocus) {
				ed_new_passWord2.setCompoundDrawables(null, null, null, null);
				ed_new_passWord2.setHint("");
				// Entering the confirm field checks the new password.
				matchPassWord(ed_new_passWord.getText().toString());

			}
			break;
		default:
			break;
		}
	}

	private void changePassWord() {
		oldPassWord = ed_old_passWord.getText().toString();
		passWord = ed_new_passWord.getText().toString();
		// Only the new password passes through matchPassWord here; the old one is sent as typed.
		boolean isJudgePass = matchPassWord(passWord);
		if (isJudgePass) {
			passWord2 = ed_new_passWord2.getText().toString();
			// The raw strings are compared before encoding. A mismatch shows notsame_password and
			// sends nothing.
			if (passWord.equals(passWord2)) {

				// Trim is applied to the encoded result, not to the typed text.
				String pass = EnCodePassWord(passWord).trim();
				String oldpass = EnCodePassWord(oldPassWord).trim();
				requestLogin.changePassWord(passport, oldpass, pass,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								loadControl.showLoading();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] responseBody) {
								loadControl.dismissLoading();
								String content = new String(responseBody);
								Logger.v(TAG, "content = " + content);
								JSONObject json;
								try {
									json = new JSONObject(content);
									// A missing status reads as -1. Any value other than 0 or 1
									// leaves the screen unchanged with no message.
									int status = json.optInt("status", -1);
									if (status == 0) {
										String message = json
												.optString("message");
										InputHintUtil.updateFaileView(
												tv_error, message);
									} else if (status == 1) {
										gotoLogoutLocal();
									}
								} catch (JSONException e) {
									// A body that does not parse as JSON is only printed; the user
									// sees nothing.
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// A transport or HTTP failure hides the dialog and shows the
								// generic net_error text.
								loadControl.dismissLoading();
								InputHintUtil.updateFaileView(tv_error,
										getString(R.string.net_error));
							}
						});

			} else {
				InputHintUtil.updateFaileView(tv_error,
						getString(R.string.notsame_password));
			}
		}
	}

	/**
	 * Shared validator: an empty string gives notempty_password, a string rejected by isMatch with
	 * argument 6 gives legal_password, and anything else returns true. Each failure overwrites
	 * tv_error.
	 */
	private boolean matchPassWord(String passWord) {
		boolean result = false;
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.notempty_password));
		} else if (!RegularMatchUtil.isMatch(passWord, 6)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.legal_password));
		} else {
			result = true;
		}
		return result;
	}

	private void gotoLogoutLocal() {
		// Clears the local login and finishes PersonalDataActivity when its static context is set.
		// It then finishes this screen before opening LoginActivity.
		loginService.gotoLogoutLocal();
		if (PersonalDataActivity.context != null) {
			((Activity) PersonalDataActivity.context).finish();
		}
		this.finish();

		openActivity(LoginActivity.class);
	}

}
