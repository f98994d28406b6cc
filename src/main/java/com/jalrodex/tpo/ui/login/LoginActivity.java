/*
 * Signs a user in. It validates the user name and password fields, shows a loading dialog and
 * passes the name and the encoded password to LoginService, which reports back through the
 * LoginFinishCallBackListener methods. The launching Intent's "key_loginfrom" tag and "classInfo"
 * parcel decide where a successful login leads, and both are forwarded when the user opens
 * registration. Text watchers show the clear and eye icons only while a field has text, and the
 * eye switches the password between masked and plain. Going back, by key or by title button, may
 * reopen HostActivity before this screen closes.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;
import com.jalrodex.tpo.view.callback.LoginFinishCallBackListener;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnFocusChangeListener,
														View.OnClickListener, LoginFinishCallBackListener {
	private String TAG = LoginActivity.class.getSimpleName();
	private EditText ed_userName;
	private EditText ed_passWord;
	private TextView tv_userName;
	private TextView tv_passWord;
	private TextView tv_forget;
	private TextView tv_register;
	private TextView tv_error;
	private Button btBack;
	private TextView title;
	private Button btn_login;
	private ImageView img_clearName;
	private ImageView img_clearPass;
	private ImageView img_eye;
	private RelativeLayout layout_all;
	/**
	 * Static handle to the live instance, assigned in init; gotoHostActivity starts HostActivity
	 * through it.
	 */
	public static Context context;
	private ClassInfo mInfo;
	/**
	 * Set to "" in init when the extra is absent, so the equals calls in gotoHostActivity and
	 * onLoginSuccess have a string to work on.
	 */
	private String loginFrom;
	private LoginService loginService;
	private LoadDialog loadControl;
	private InputMethodManager imm;
	private String userName;
	private String passWord;
	/**
	 * The parity of this counter tracks the eye toggle: 0 means masked, 1 means shown.
	 */
	private int index = 0;
	private final int blueBgColor = Color.argb(0xff, 0x37, 0x9b, 0xfc);
	/**
	 * Read from the Intent only when loginFrom is "course"; otherwise it stays false.
	 */
	private boolean isFromShop;
	/**
	 * Fixed at false here, so the user-name-only hint branch in initView does not run.
	 */
	private boolean isPassPortVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_test);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
	}

	@Override
	protected void initView() {
		tv_userName = (TextView) findViewById(R.id.tv_username);
		tv_passWord = (TextView) findViewById(R.id.tv_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_error = (TextView) findViewById(R.id.tv_error);
		ed_userName = (EditText) findViewById(R.id.ed_username);
		ed_passWord = (EditText) findViewById(R.id.ed_password);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		img_clearName = (ImageView) findViewById(R.id.img_clearname);
		img_clearPass = (ImageView) findViewById(R.id.img_clearpass);
		btn_login = (Button) findViewById(R.id.btn_login);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		ed_userName.setOnFocusChangeListener(this);
		ed_passWord.setOnFocusChangeListener(this);
		tv_forget.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		img_eye.setOnClickListener(this);
		img_clearName.setOnClickListener(this);
		img_clearPass.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		layout_all.setOnClickListener(this);
		// 如果是通行证版本
		if (isPassPortVersion) {
			ed_userName.setHint(R.string.only_username);
			tv_userName.setText(R.string.only_username);
		}
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.login);
		btBack.setOnClickListener(this);
	}

	@Override
	protected void init() {
		context = this;
		Intent intent = getIntent();
		if (intent != null) {
			// Null when the Intent carries no "classInfo" parcel; it is passed on as it is.
			mInfo = (ClassInfo) intent.getParcelableExtra("classInfo");
			loginFrom = intent.getStringExtra("key_loginfrom");
			if (loginFrom == null) {
				loginFrom = "";
			}
			if (loginFrom.equals("course")) {
				isFromShop = intent.getBooleanExtra("key_isfromShop", false);
			}
		}
		loadControl = new LoadDialog(this, getString(R.string.load_login));
		loadControl.dismissLoading();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loginService = LoginService.getInstance(this);
		// Registers this screen for the login result callbacks; without this, onLoginSuccess and
		// onLoginFailed would not be called.
		loginService.setOnLoginFinishListener(this);
		updateClearEdit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		case R.id.img_clearname:
			// Clearing the text also triggers the watcher, which hides the icon as well; the
			// explicit call hides it directly.
			ed_userName.setText("");
			img_clearName.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_clearpass:
			ed_passWord.setText("");
			img_clearPass.setVisibility(View.INVISIBLE);
			// The eye is hidden together with the clear icon, since both show only while the
			// password field has text.
			img_eye.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_eye:
			updateSwitch();
			break;
		case R.id.tv_forget:
			openActivity(RetrievePassWordActivity.class);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			// Both fields are emptied before the user moves to registration, and the origin tag
			// and class info go with the user.
			ed_userName.setText("");
			ed_passWord.setText("");
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("key_loginfrom", loginFrom);
			intent.putExtra("classInfo", mInfo);
			startActivity(intent);
			break;
		case R.id.bt_left:
			gotoHostActivity();
			this.finish();
			break;
		default:
			break;
		}
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key takes the same path as the title back button. The method returns true for
		 // every key code, so no key reaches the superclass handler.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 gotoHostActivity();
			this.finish();
		}
		return true;
	 }
	 
	private void gotoHostActivity(){
		// Only the "study" and "exam" origins reopen HostActivity, and both send the tag "study".
		if (loginFrom.equals("study") || loginFrom.equals("exam")) {
			Intent intent = new Intent(context, HostActivity.class);
			intent.putExtra("key_loginfrom", "study") ;
			 context.startActivity(intent);
		}
	}

	private void updateClearEdit() {
		ed_userName.addTextChangedListener(new TextWatcher() {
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
				ed_userName.removeTextChangedListener(this);
				if (s.toString().length() > 0) {
					img_clearName.setVisibility(View.VISIBLE);
				} else {
					img_clearName.setVisibility(View.INVISIBLE);
				}
				ed_userName.addTextChangedListener(this);
			}
		});

		ed_passWord.addTextChangedListener(new TextWatcher() {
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
				ed_passWord.removeTextChangedListener(this);
				// The clear and eye icons appear only while the password field holds at least one
				// character.
				if (s.toString().length() > 0) {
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
			if (hasFocus) {
				tv_passWord.setVisibility(View.VISIBLE);
				ed_passWord.setCompoundDrawables(null, null, null, null);
				ed_passWord.setHint("");
				ed_passWord.setTextColor(blueBgColor);
				// Focusing the password field validates the user name early, so its error shows
				// before login is pressed.
				matchUserName();
			}
			break;
		default:
			break;
		}
	}

	private void login() {
		boolean isJudgeUserName = matchUserName();
		if (isJudgeUserName) {
			boolean isJudgePassWord = matchPassWord();
			if (isJudgeUserName && isJudgePassWord) {
				// The button reads "logining" until onLoginSuccess or onLoginFailed restores the
				// login text.
				btn_login.setText(getString(R.string.logining));
				loadControl.showLoading();
				loginService.gotoLogin(userName,
						EnCodePassWord(passWord).trim());
			}
		}
	}

	private boolean matchUserName() {
		boolean result = false;
		// Also stores userName, which login sends and onLoginSuccess uses as the key for the
		// bind-hint preference.
		userName = ed_userName.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.notempty_username));
		} else if (!RegularMatchUtil.isMatch(userName, 4)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.legal_username));
		} else {
			result = true;
		}
		return result;
	}

	private boolean matchPassWord() {
		boolean result = false;
		passWord = ed_passWord.getText().toString();
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.notempty_password));
		} else if (!RegularMatchUtil.isMatch(passWord, 5)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.legal_password));
		} else {
			result = true;
		}
		return result;
	}

	private void updateSwitch() {
		// Trace: index 0 becomes 1 and shows the text with the open-eye icon, and a second tap
		// brings it back to 0 and masks it again. Each branch moves the cursor to the end of the
		// text.
		index++;
		index = index % 2;
		if (index == 0) {
			img_eye.setImageResource(R.drawable.icon_eye_close);
			ed_passWord
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			ed_passWord.setSelection(ed_passWord.getText().length());
		} else {
			img_eye.setImageResource(R.drawable.icon_eye_open);
			ed_passWord.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			ed_passWord.setSelection(ed_passWord.getText().length());
		}
	}

	@Override
	public void onLoginSuccess(UserDataInfo user) {
		loadControl.dismissLoading();
		// Finishing only schedules the close; the navigation calls below still run.
		this.finish();
		btn_login.setText(getString(R.string.login));
		// The "VocabularyResultActivityLogin" origin passes the whole launching Intent on, while
		// every other origin passes the tag and class info.
		if (loginFrom.equals("VocabularyResultActivityLogin")) {
			loginService.gotoClassDetail(getIntent());
		} else {
			loginService.gotoClassDetail(loginFrom, mInfo);
		}
		// The bind-hint flag is read per user name captured at validation, then handed to gotoBind
		// with the origin and shop flag.
		boolean isShow = SharedPreferencesTools.readShowIsBindHint(this,
				userName);
		loginService.gotoBind(user, isShow, loginFrom,isFromShop);

	}

	@Override
	public void onLoginFailed(String message) {
		loadControl.dismissLoading();
		btn_login.setText(getString(R.string.login));
		// The failure message from LoginService replaces whatever is in tv_error.
		InputHintUtil.updateFaileView(tv_error, message);
	}

	@Override
	public void onRegisterFailed(String message) {
	}

}
