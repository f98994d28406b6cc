/*
 * Drives a two-step password-recovery screen. The user enters a phone number or email, asks for a
 * verification code, then types the six-character code and moves on to the reset screen, which
 * receives both values. The send button's Integer tag works as a small state machine shared by the
 * click handler, the server callback and the CountDownTimer: 0 is the initial state, 1 means
 * counting down, and 2 means the countdown is over. The address is checked when sending and again
 * whenever the code field gains focus. The result of that focus-time check, kept in isJudgeName,
 * decides whether the next step is allowed.
 */
package com.jalrodex.tpo.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 描述：找回密码
 */

public class RetrievePassWordActivity extends BaseFragmentActivity implements
		View.OnFocusChangeListener, View.OnClickListener, TextWatcher{

	private TextView tv_phoneEmail;
	private EditText ed_phonemail;
	private TextView tv_code;
	private EditText ed_code;
	private TextView tv_error;
	private RelativeLayout layout_code;
	private Button btn_next,btn_sendCode;

	private String TAG = "RetrievePassWordActivity";

	/**
	 * Countdown length in seconds. It is declared before timer, so the timer's field initializer
	 * already sees 60 and runs for 60000 ms in total.
	 */
	private int timeTotal = 60;

	/**
	 * Exact code length that turns the next button blue; onClick checks the same length with a
	 * literal 6 before leaving.
	 */
	private final int MAX_COUNT = 6;

	/**
	 * Grey marks a button that is not ready. The blue below marks a ready button or one that can
	 * resend.
	 */
	private final int darkBgColor = Color.argb(255, 166, 170, 169);
	private final int blueBgColor = Color.argb(255, 58, 158, 255);

	private String code; // 验证码

	private String phoneMail; // 手机号和邮箱
	private String strSend;

	private RequestLogin requestLogin;

	private LoadDialog loadControl;

	/**
	 * Result of the address check made when the code field last gained focus; onClick needs it to
	 * be true before leaving.
	 */
	private boolean isJudgeName = false;

	/**
	 * The three tag values below are stored on btn_sendCode and read back as Integer.
	 * updateTagState restarts the countdown only from 0 or 2.
	 */
	private int tagSend = 0; // 初始状态，发送验证码

	private int tagTimeCount = 1; // 倒计时中
	
	private int tagTimeEnd = 2; // 倒计时结束，重新发送验证码
	
	/**
	 * Set by the sendCode callback when the server reports status 0; the tv_cancel click dismisses
	 * whatever dialog this field holds.
	 */
	private AlertDialog dialog; // 提示框
	
	private TextView title;
	
	private Button btBack;

	/**
	 * 60s倒计时
	 */
	private CountDownTimer timer = new CountDownTimer(timeTotal * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so with 45300 ms left the button shows the
			// resend text followed by 45.
			btn_sendCode.setText(strSend + (int) (millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			updateTimeEndView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
	}
	
	@Override
	protected void initView() {
		tv_phoneEmail = (TextView) findViewById(R.id.tv_phonemail);
		ed_phonemail = (EditText) findViewById(R.id.ed_phonemail);
		tv_code = (TextView) findViewById(R.id.tv_code);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_code.addTextChangedListener(this);
		tv_error = (TextView) findViewById(R.id.tv_error);
		layout_code = (RelativeLayout) findViewById(R.id.layout_code);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setBackgroundColor(darkBgColor);
		btn_next.setOnClickListener(this);

		btn_sendCode = (Button) findViewById(R.id.btn_sendcode);
		btn_sendCode.setOnClickListener(this);
		btn_sendCode.setTag(tagSend);

		btn_next.setTag(0);

		ed_phonemail.setOnFocusChangeListener(this);

		ed_code.setOnFocusChangeListener(this);
	}
	
	/**
	 * 初始化title
	 */
	private void initTitle(){
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		
		title.setText(R.string.forget_password);
		
		btBack.setOnClickListener(this);
	}

	@Override
	protected void init() {
		strSend = getString(R.string.resend);
		requestLogin = RequestLogin.getInstance(this);
		loadControl = new LoadDialog(this,
				getString(R.string.load_verifi));
		// The loading dialog is built here and hidden at once; sendCode shows it when the request
		// starts.
		loadControl.dismissLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendcode:
			// A request is sent only after the address passes validation; a failure leaves its
			// message in tv_error instead.
			boolean flag = matchUserName();
			if (flag) {
				sendCode();
			}
			break;
		case R.id.btn_next:
			// While the send button is hidden, the first press only reveals the code row and
			// starts the countdown through the tag; no request is made on this path.
			if (btn_sendCode.getVisibility() == View.INVISIBLE) {
				layout_code.setVisibility(View.VISIBLE);
				btn_sendCode.setVisibility(View.VISIBLE);
				int tag = (Integer) btn_sendCode.getTag();
				updateTagState(tag);
			} else {
				code = ed_code.getText().toString();
				// The screen is left only when the focus-time check passed and exactly six
				// characters were typed; otherwise the press does nothing.
				if (!isJudgeName || code.length() != 6) {
				} else {
					// Cancels the timer so its callbacks stop touching views once this screen has
					// finished.
					updateTimeEndView();
					finish();
					Intent intent = new Intent(this,
							ResetPassWordActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("passport", phoneMail);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		case R.id.bt_left:
			finish();
			break;
		}
	}
	
	/**
	 * 展示提示框内容
	 */
	private AlertDialog showDialog(String content) {
		// 创建自定义对话框对象
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 填充对话框的布局
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_show,
				null);
		// 初始化控件
		dialog.show();
		// The custom view is set after show(), once the AlertDialog has built its own layout, so
		// that layout does not replace it.
		dialog.setContentView(view);
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Fixed width of 800 pixels, whatever the screen size.
		params.width = 800;
		dialog.getWindow().setAttributes(params);
		TextView tv_content = (TextView) view
				.findViewById(R.id.tv_hint_content);
		tv_content.setText(content);

		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setText(R.string.know);
		// The activity handles the close click through its tv_cancel case, which dismisses the
		// dialog stored in the field.
		tv_cancel.setOnClickListener(this);
		return dialog;
	}

	/**
	 * sendCode
	 */
	private void sendCode() {
		phoneMail = ed_phonemail.getText().toString();
		requestLogin.sendCode(phoneMail, "2",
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
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Logger.v(TAG, "sendCode onSuccess  = " + new String(arg2));
						loadControl.dismissLoading();
						String content = new String(arg2);
						try {
							JSONObject json = new JSONObject(content);
							// A missing status becomes -1, which is ignored like any value other
							// than 0 or 1; JSON parse errors are swallowed as well.
							int status = json.optInt("status", -1);
							if (status == 1) {
								int tag = (Integer) btn_sendCode.getTag();
								// Starts the countdown only if the tag is 0 or 2, so a success
								// arriving while a countdown is running does not restart it.
								updateTagState(tag);
							} else if (status == 0) {
							 dialog = showDialog(json.optString("message"));
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// The loading dialog is hidden on success and on failure alike; a failure
						// is only logged.
						loadControl.dismissLoading();
						Logger.v(TAG, "sendCode arg3  = " + arg3);
					}
				});
	}

	/**
	 * 匹配手机号
	 * @return
	 */
	private boolean matchUserName() {
		boolean flag = false;;
		phoneMail = ed_phonemail.getText().toString();
		// Empty input and a failed pattern check each put their own message in tv_error. The input
		// is also stored in phoneMail as a side effect.
		if (StringUtils.isEmpty(phoneMail)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.notempty_phonemail));
		} else if (!RegularMatchUtil.isMatch(phoneMail, 3)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.legal_phonemail));
		} else {
			
			flag = true;
		}
		return flag;
	}

	/**
	 * 发送成功后更新view
	 */
	private void updateSendView() {
		timer.start();
		// Clearing the old code and greying the next button means a new six-character code must be
		// typed after each send.
		ed_code.setText("");
		btn_next.setBackgroundColor(darkBgColor);

		btn_sendCode.setBackgroundColor(darkBgColor);
		btn_sendCode.setTag(tagTimeCount);
		// Locks the address field until updateTimeEndView enables it again, either when the
		// countdown ends or when the user leaves.
		ed_phonemail.setEnabled(false);
	}

	/**
	 * 重新接受
	 */
	private void updateTimeEndView() {
		timer.cancel();
		btn_sendCode.setBackgroundColor(blueBgColor);
		btn_sendCode.setTag(tagTimeEnd);
		btn_sendCode.setText(getString(R.string.resendverify));
		ed_phonemail.setEnabled(true);
	}

	/**
	 * 设置状态
	 * @param Tag
	 */
	private void updateTagState(int Tag) {
		if (Tag == tagSend || Tag == tagTimeEnd) {
			updateSendView();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		ed_code.removeTextChangedListener(this);
		// Only a length of exactly six turns the next button blue; five or seven characters leave
		// it grey.
		if (s.toString().length() == MAX_COUNT) {
			btn_next.setBackgroundColor(blueBgColor);
		} else {
			btn_next.setBackgroundColor(darkBgColor);
		}
		ed_code.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ed_code:
			if (hasFocus) {
				tv_code.setVisibility(View.VISIBLE);
				ed_code.setCompoundDrawables(null, null, null, null);
				ed_code.setHint("");
				ed_code.setTextColor(blueBgColor);
				// Rechecks the address each time the code field gains focus. An invalid address
				// shows its error and keeps the next button from leaving.
				isJudgeName = matchUserName();
			} 
			break;
		case R.id.ed_phonemail:
			if (hasFocus) {
				tv_phoneEmail.setVisibility(View.VISIBLE);
				ed_phonemail.setCompoundDrawables(null, null, null, null);
				ed_phonemail.setHint("");
			} 
			break;
		}
	}
	
        
}
