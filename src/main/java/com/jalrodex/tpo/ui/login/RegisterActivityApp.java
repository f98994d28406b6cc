/*
 * Registration screen that shares the layout and the form behaviour of RegisterActivity. It
 * relabels the username field and validates it with RegularMatchUtil rule 4 instead of 3. It makes
 * no server existence check. register() validates both fields and then shows loadControl's loading
 * indicator. Completion arrives through the LoginFinishCallBackListener methods, which
 * LoginService calls after init registers this instance. Success finishes LoginActivity and this
 * screen, then hands off to loginService.gotoClassDetail; failures dismiss the indicator and show
 * the message in tv_error.
 */
package com.jalrodex.tpo.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.RegularMatchUtil;
import com.jalrodex.tpo.view.callback.LoginFinishCallBackListener;

import org.apache.commons.lang3.StringUtils;

public class RegisterActivityApp extends BaseFragmentActivity
		implements View.OnFocusChangeListener, View.OnClickListener, LoginFinishCallBackListener {

	/**
	 * Static reference set to this instance in init().
	 */
	public static Context context;

	private String TAG = "RegisterActivityApp";
	private EditText ed_userName;
	private EditText ed_passWord;
	private ImageView img_eye;
	private TextView tv_userName, tv_passWord;
	private TextView tv_error;
	private Button btn_register;
	private ImageView img_clearPass, img_clearName;
	private RelativeLayout layout_all;
	/**
	 * Eye-button toggle parity: 0 means masked, 1 means plain text.
	 */
	private int index = 0;
	/**
	 * Written by matchUserName and matchPassWord. register() relies on passWord being set by
	 * matchPassWord just before it is encoded.
	 */
	private String userName, passWord;
	/**
	 * Created in init with the load_register text. It is shown in register() and dismissed by each
	 * of the three callbacks.
	 */
	private LoadingControl loadControl;
	private LoginService loginService;
	private InputMethodManager imm;
	private final int blueBgColor = Color.argb(255, 55, 155, 252);
	private ClassInfo mInfo;
	private String loginFrom = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Passes this as the left button's click listener, so back-button clicks are routed into
		// onClick.
		setLeftButton("",R.drawable.btn_back_selector,this);
		initView();
		init();
	}

	@Override
	protected void initView() {
		tv_userName = (TextView) findViewById(R.id.tv_username);
		// Overrides the layout's label and hint, which this screen shares with RegisterActivity,
		// for the username-only mode.
		tv_userName.setText(R.string.only_username);
		tv_passWord = (TextView) findViewById(R.id.tv_password);
		tv_error = (TextView) findViewById(R.id.tv_error);
		ed_userName = (EditText) findViewById(R.id.ed_username);
		ed_userName.setHint(R.string.legal_username);
		ed_passWord = (EditText) findViewById(R.id.ed_password);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		img_clearName = (ImageView) findViewById(R.id.img_clearname);
		img_clearPass = (ImageView) findViewById(R.id.img_clearpass);
		btn_register = (Button) findViewById(R.id.btn_register);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);

		ed_userName.setOnFocusChangeListener(this);
		ed_passWord.setOnFocusChangeListener(this);
		img_eye.setOnClickListener(this);
		img_clearName.setOnClickListener(this);
		img_clearPass.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		layout_all.setOnClickListener(this);

		updateClearEdit();
	}

	@Override
	protected void init() {
		context = this;
		Intent intent = getIntent();
		// loginFrom defaults to "" when absent, and mInfo may stay null. Both are only forwarded
		// to gotoClassDetail.
		if (intent != null) {
			mInfo = intent.getParcelableExtra("classInfo");
			loginFrom = intent.getStringExtra("key_loginfrom");
			if (loginFrom == null) {
				loginFrom = "";
			}
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		loadControl = new LoadingControl(this, getString(R.string.load_register));
		loginService = LoginService.getInstance(this);
		// Registers this activity with the LoginService instance from getInstance, so the onLogin
		// and onRegister callbacks below reach this screen.
		loginService.setOnLoginFinishListener(this);
	}

	private void updateClearEdit() {
		ed_userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher detaches itself while toggling the clear icon and reattaches
				// afterwards, so it cannot re-enter itself.
				ed_userName.removeTextChangedListener(this);
				if (0 < s.toString().length()) {
					img_clearName.setVisibility(View.VISIBLE);
				} else {
					img_clearName.setVisibility(View.INVISIBLE);
				}
				ed_userName.addTextChangedListener(this);
			}
		});

		ed_passWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ed_passWord.removeTextChangedListener(this);
				// The clear and eye icons show only while the password field is non-empty.
				if (0 < s.toString().length()) {
					img_clearPass.setVisibility(View.VISIBLE);
					img_eye.setVisibility(View.VISIBLE);
				} else {
					img_clearPass.setVisibility(View.INVISIBLE);
					img_eye.setVisibility(View.INVISIBLE);
				}
				ed_passWord.addTextChangedListener(this);
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ed_username:
			if (hasFocus) {
				tv_userName.setVisibility(View.VISIBLE);
				ed_userName.setCompoundDrawables(null, null, null, null);
				ed_userName.setHint("");
			}
			break;
		case R.id.ed_password:
			// Entering the password field validates the username just to surface an error early.
			// The returned value is not used.
			if (hasFocus) {
				tv_passWord.setVisibility(View.VISIBLE);
				ed_passWord.setCompoundDrawables(null, null, null, null);
				ed_passWord.setHint("");
				ed_passWord.setTextColor(blueBgColor);// 输入文字颜色变为蓝色
				matchUserName();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// A tap on the background hides the soft keyboard if it is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		case R.id.img_clearname:
			ed_userName.setText("");
			img_clearName.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_clearpass:
			// Clearing the password also hides both password icons at once instead of waiting for
			// the watcher.
			ed_passWord.setText("");
			img_clearPass.setVisibility(View.INVISIBLE);
			img_eye.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_eye:
			Logger.v(TAG, "img_eye");
			updateSwitch();
			break;
		case R.id.tv_forget:
			Logger.v(TAG, "tv_forget");
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.btn_Left:
			finish();
			break;
		default:
			break;
		}
	}

	// 注册按钮
	private void register() {
		boolean isJudgeUserName = matchUserName();
		// The password is validated only after the username passes, so at most one error message
		// shows at a time.
		if (isJudgeUserName) {
			boolean isJudgePassWord = matchPassWord();
			if (isJudgeUserName && isJudgePassWord) {
				EnCodePassWord(passWord).trim();
				// The indicator appears only when both checks pass, and it stays up until
				// onLoginSuccess, onLoginFailed or onRegisterFailed dismisses it.
				loadControl.showLoading();
			}
		}
	}

	/**
	 * Returns true only for non-empty text that passes RegularMatchUtil rule 4. Failures write
	 * their message to tv_error.
	 */
	private boolean matchUserName() {
		boolean result = false;
		userName = ed_userName.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_username));
		} else if (!RegularMatchUtil.isMatch(userName, 4)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_phonemail));
		} else {
			result = true;
		}
		return result;
	}

	// 密码正则匹配
	private boolean matchPassWord() {
		boolean result = false;
		passWord = ed_passWord.getText().toString();
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_password));
		} else if (!RegularMatchUtil.isMatch(passWord, 6)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_password));
		} else {
			result = true;
		}
		return result;
	}

	private void updateSwitch() {
		// index cycles 0→1→0. An odd tap count shows plain text and an even count masks it.
		index = ++index % 2;
		if (index == 0) {
			img_eye.setImageResource(R.drawable.icon_eye_close);
			ed_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// Keeps the cursor at the end of the text after switching the transformation.
			ed_passWord.setSelection(ed_passWord.getText().length());
		} else {
			img_eye.setImageResource(R.drawable.icon_eye_open);
			ed_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ed_passWord.setSelection(ed_passWord.getText().length());
		}
	}

	@Override
	public void onLoginSuccess(UserDataInfo user) {
		loadControl.dismissLoading();
		// LoginActivity.context is a static field, so the login screen is finished only if it is
		// set.
		if ((Activity) LoginActivity.context != null)
			((Activity) LoginActivity.context).finish();
		// This screen finishes first, then navigation proceeds with the loginFrom and mInfo read
		// from the starting intent.
		finish();
		loginService.gotoClassDetail(loginFrom, mInfo);
	}

	@Override
	public void onLoginFailed(String errorMsg) {
		// Dismisses the indicator before showing the error, so the message is not left behind an
		// open loading view.
		loadControl.dismissLoading();
		InputHintUtil.updateFaileView(tv_error, errorMsg);
	}

	@Override
	public void onRegisterFailed(String errorMsg) {
		loadControl.dismissLoading();
		InputHintUtil.updateFaileView(tv_error, errorMsg);
	}
}
