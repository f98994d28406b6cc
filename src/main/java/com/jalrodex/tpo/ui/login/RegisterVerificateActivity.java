/*
 * Drives the registration step that confirms a phone number or email with a six-character code.
 * The send-code button's tag holds a small state (0 idle, 1 counting down, 2 ended) that
 * updateTagState, updateSendView, updateTimeEndView and the 60-second CountDownTimer move between,
 * and only states 0 and 2 start a new countdown. The verify button first reveals the code row and
 * sends a code, and on later presses submits userName, passWord and the code through LoginService.
 * Results come back through the LoginFinishCallBackListener methods, which init registers, so init
 * must run before any click.
 */
package com.jalrodex.tpo.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.LoginFinishCallBackListener;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description : 注册第一步检验手机号或者邮箱
 */
public class RegisterVerificateActivity extends BaseFragmentActivity implements
		View.OnClickListener, TextWatcher, LoginFinishCallBackListener {

	private String TAG = "RegisterVerificate";
	private Button btn_verify, btBack;
	private Button btn_sendCode;

	private EditText ed_phonemail, ed_code;
	private TextView tv_error;
	private TextView title;

	/**
	 * Countdown length in seconds, read only once when the timer field below is built, giving 60 *
	 * 1000 = 60000 ms; changing it later has no effect on the timer.
	 */
	private int timeTotal = 60;
	/**
	 * darkBgColor and blueBgColor are the inactive and active button backgrounds that the
	 * countdown and the code watcher switch between.
	 */
	private final int darkBgColor = Color.argb(255, 166, 170, 169);
	private final int blueBgColor = Color.argb(255, 58, 158, 255);

	private RequestLogin requestLogin;
	private LoginService loginService;

	/**
	 * userName starts as the intent extra and is replaced by the field's text on each sendCode, so
	 * registration uses whatever was last sent a code; passWord comes only from the intent.
	 */
	private String userName;
	private String passWord;

	private String strSend;

	private LoadDialog loadControl;
	/**
	 * Kept non-null, because init turns a missing extra into "", so the equals call in
	 * onLoginSuccess cannot throw.
	 */
	private String loginFrom = "";
	private ClassInfo mInfo;
	private RelativeLayout layout_code;

	// 记录发送验证码状态
	// 正常状态记为0刚好点击
	private int tagSend = 0;

	// 倒记时状态记为1
	private int tagTimeCount = 1;

	// 倒记时结束状态记为2，重新发送
	private int tagTimeEnd = 2;

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		View btRight = layout_title.findViewById(R.id.bt_right);
		btRight.setVisibility(View.GONE);

		title = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.register);

		btBack.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verificate);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
	};

	@Override
	protected void initView() {
		ed_phonemail = (EditText) findViewById(R.id.ed_phonemail);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setBackgroundColor(darkBgColor);
		btn_sendCode = (Button) findViewById(R.id.btn_sendcode);
		tv_error = (TextView) findViewById(R.id.tv_error);
		layout_code = (RelativeLayout) findViewById(R.id.layout_code);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_code.addTextChangedListener(this);

		btn_verify.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		// Starts the send button in state 0 so the first updateTagState call starts the countdown;
		// onClick casts this tag to Integer, so it must always hold one.
		btn_sendCode.setTag(tagSend);
	}

	@Override
	protected void init() {
		strSend = getString(R.string.resend);
		Intent intent = getIntent();
		if (intent != null) {
			userName = intent.getStringExtra("userName");
			passWord = intent.getStringExtra("passWord");
			mInfo = intent.getParcelableExtra("classInfo");
			loginFrom = intent.getStringExtra("key_loginfrom");
			if (loginFrom == null) {
				loginFrom = "";
			}
		}
		ed_phonemail.setText(userName);
		// Created and dismissed at once, so it stays hidden until registration is submitted.
		loadControl = new LoadDialog(this, getString(R.string.load_verifi));
		loadControl.dismissLoading();
		requestLogin = RequestLogin.getInstance(RegisterVerificateActivity.this);
		loginService = LoginService.getInstance(RegisterVerificateActivity.this);
		// Routes LoginService results to onLoginSuccess, onLoginFailed and onRegisterFailed below.
		loginService.setOnLoginFinishListener(RegisterVerificateActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendcode:
			// The tag is read before updateTagState changes it: with tag 2 the countdown restarts
			// (tag becomes 1), yet the old local value 2 still passes the check below and a code
			// is sent; a press during the countdown (tag 1) does nothing.
			int tag = (Integer) btn_sendCode.getTag();
			updateTagState(tag);
			// 请求发送验证接口
			if (tag != tagTimeCount) {
				sendCode();
			}
			break;
		case R.id.btn_verify:
			// The first press reveals the code row, starts the countdown and requests a code.
			if (btn_sendCode.getVisibility() == View.INVISIBLE) {
				layout_code.setVisibility(View.VISIBLE);
				btn_sendCode.setVisibility(View.VISIBLE);
				// On this first press the tag is still 0, so the countdown starts before the
				// request.
				tag = (Integer) btn_sendCode.getTag();
				updateTagState(tag);
				sendCode();
			} else {
				// 注册
				String code = ed_code.getText().toString();
				// Any length other than exactly six is ignored without a message; the same length
				// turns the button blue in afterTextChanged.
				if (code.length() == 6) {
					loadControl.showLoading();
					// Stops the countdown, puts the send button in its resend state and re-enables
					// the phone/email field while the register request runs.
					updateTimeEndView();
					loginService.gotoRegister(userName, passWord, code);
				}
			}
			break;

		case R.id.bt_left:
			// 返回上一层
			finish();
			break;
		}
	}

	// 发送验证码
	private void sendCode() {
		userName = ed_phonemail.getText().toString();
		// The phone or email is sent with a fixed second argument of "1"; the countdown was
		// already started by updateTagState before this call.
		requestLogin.sendCode(userName, "1", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Logger.v(TAG, "sendCode onSuccess  = " + new String(responseBody));
				String content = new String(responseBody);
				try {
					JSONObject json = new JSONObject(content);
					// A missing status reads as -1 and, like any value other than 0, changes
					// nothing; malformed JSON is caught and dropped.
					int status = json.optInt("status", -1);
					switch (status) {
					case 0:
						String message = json.optString("message");
						InputHintUtil.updateFaileView(tv_error, message);
						break;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure is only logged; the countdown keeps running.
				Logger.v(TAG, "sendCode arg3  = " + error);
			}
		});
	}

	// 更新验证码发送布局
	private void updateSendView() {
		// Clearing ed_code fires afterTextChanged, which also greys the verify button.
		timer.start();
		ed_code.setText("");
		btn_verify.setBackgroundColor(darkBgColor);
		btn_sendCode.setBackgroundColor(darkBgColor);
		btn_sendCode.setTag(tagTimeCount);
		// Locks the phone/email field while its code is pending; updateTimeEndView unlocks it.
		ed_phonemail.setEnabled(false);

	}

	private void updateTimeEndView() {
		// Cancelling matters when this runs from the verify button, before the timer would finish
		// on its own.
		timer.cancel();
		btn_sendCode.setBackgroundColor(blueBgColor);
		btn_sendCode.setTag(tagTimeEnd);
		btn_sendCode.setText(getString(R.string.resendverify));
		ed_phonemail.setEnabled(true);
	}

	// 更新发送状态
	private void updateTagState(int Tag) {
		// State 1 is left alone, so a tap during the countdown cannot restart the timer.
		if (Tag == tagSend || Tag == tagTimeEnd) {
			updateSendView();
		}
	}

	/** 定义倒计时，单位为：毫秒 **/
	private CountDownTimer timer = new CountDownTimer(timeTotal * 1000, 1000) {
		// 时间结束后调用
		@Override
		public void onFinish() {
			updateTimeEndView();
		}

		// 每记时1秒调用一次
		@Override
		public void onTick(long millisUntilFinished) {
			// Appends whole seconds left to the resend text, e.g. 42500 ms left gives 42 through
			// integer division.
			btn_sendCode.setText(strSend + millisUntilFinished / 1000);
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is detached while it recolours the verify button and reattached before
		// returning, so later edits still reach it.
		ed_code.removeTextChangedListener(this);
		int maxCount = 6;
		if (s.toString().length() == maxCount) {
			btn_verify.setBackgroundColor(blueBgColor);
		} else {
			btn_verify.setBackgroundColor(darkBgColor);
		}
		ed_code.addTextChangedListener(this);
	}

	@Override
	public void onLoginSuccess(UserDataInfo user) {
		loadControl.dismissLoading();
		finish();
		// When the static LoginActivity.context is set, the login screen is closed as well.
		if (LoginActivity.context != null) {
			((Activity) LoginActivity.context).finish();
		}
		loginService.gotoClassDetail(loginFrom, mInfo);
		// isFromShop is true only when key_loginfrom was "course".
		boolean isFromShop = false;
		if (loginFrom.equals("course")) {
			isFromShop = true;
		} else {
			isFromShop = false;
		}
		loginService.gotoBind(user, true, loginFrom, isFromShop);
	}

	@Override
	public void onLoginFailed(String message) {
		// Only hides the dialog; the error text is left as it was.
		loadControl.dismissLoading();
	}

	@Override
	public void onRegisterFailed(String message) {
		loadControl.dismissLoading();
		InputHintUtil.updateFaileView(tv_error, message);
	}

}
