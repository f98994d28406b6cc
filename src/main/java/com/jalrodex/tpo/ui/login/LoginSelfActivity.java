/*
 * Runs the account login screen: it checks the user name and password fields against two patterns
 * and sends the credentials through RequestUserInfo. A successful login then chains several
 * asynchronous steps. It saves the token, uploads the locally stored listening counts, logs into
 * ChatService, and on the chat callback asks ListenRecordStatistics for listening time. The
 * activity registers itself as that listener, and onGetListenRecordFinish is where it closes and
 * opens the next screen chosen by Constants.loginClassFrom. Third-party sign-in is set up through
 * UMLoginTool, whose results arrive through onActivityResult. Focus flags on the two fields decide
 * how strict validation is and when the keyboard hides.
 */
package com.jalrodex.tpo.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.widget.LoginButton;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.analytics.TpoAnalytics;
import com.jalrodex.tpo.chat.ChatService;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.loading.LoadingControl;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.UMLoginTool;
import com.jalrodex.tpo.ui.forum.BBSActivity;
import com.jalrodex.tpo.ui.home.practice.ClassAddActivity;
import com.jalrodex.tpo.ui.home.practice.ClassDetailActivity;
import com.jalrodex.tpo.ui.jj.ForecastActivity;
import com.jalrodex.tpo.view.callback.ListenRecordFinishListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import static com.jalrodex.tpo.utils.InputHintUtil.updateFaileView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class LoginSelfActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, ListenRecordFinishListener {

	public final static String TAG = "LoginSelfActivity";

	private Context context;
	private RelativeLayout layout_all;
	private EditText ed_name, ed_password;
	private TextView del_password, tv_register, tv_error;
	private ImageView img_qq, img_weixin, img_sina, img_eye;
	private LoginButton layout_login_sina;
	private LinearLayout layout_login_qq;
	private View layout_name, layout_password;
	private View hint_image_name, hint_image_Password;
	private Pattern userNamePattern, passWordPattern;

	private String MAIN_ADRESS = "http://crm.example";
	private ProgressDialog progressLogin;
	/**
	 * Each judge call overwrites these, and login reads them again, so they hold the last text
	 * read rather than a confirmed value.
	 */
	String userName = null, passWord = null;
	/**
	 * Parity counter for the show/hide password toggle: 0 means masked, 1 means visible.
	 */
	int index = 0;

	private ClassInfo mInfo;
	private RequestUserInfo requetUser;

	private LoadingControl loadDialog;
	/**
	 * onFocusChange sets the focus flags, and judgePassWord and the keyboard-hiding logic read
	 * them; login clears both before validating.
	 */
	private boolean isJudgeUserName = false, isJudgePassWord = false, isHasFocusUserName = false, isHasFocusPassWord = false;
	InputMethodManager imm;

	/**
	 * Static references set in onCreate and initThirdLogin so other code can reach the current
	 * login screen and its login tool; each new instance replaces them.
	 */
	public static UMLoginTool UMInstance;
	public static LoginSelfActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_old);
		instance = this;
		Logger.v(TAG, "LoginActivityold onCreate");
		setLeftButton("", R.drawable.btn_back_selector, this);
		setTitleVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent != null) {
			// mInfo stays null when there is no intent; it is only passed on as the "classInfo"
			// extra to later screens.
			mInfo = (ClassInfo) intent.getParcelableExtra("classInfo");
		}

		context = this;
		// initView and init must both run before setListener, which attaches listeners to views
		// they look up; ed_name and ed_password are only assigned in init.
		initView();
		init();
		initThirdLogin();
		setListener();
	}

	@Override
	protected void init() {
		findViewById(R.id.btn_Login).setOnClickListener(this);
		findViewById(R.id.btn_clearName).setOnClickListener(this);
		findViewById(R.id.btn_clearPassword).setOnClickListener(this);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_name.setText("");
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_password.setText("");
		// Starts masked, which matches index 0 in updateSwitch.
		ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		layout_name = findViewById(R.id.layout_name);
		hint_image_name = findViewById(R.id.hint_image_name);
		hint_image_Password = findViewById(R.id.hint_image_Password);
		layout_password = findViewById(R.id.layout_password);
		progressLogin = new ProgressDialog(this);
		progressLogin.setMessage("登录中，请稍后...");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 5~17个字符，字母、数字或下划线，不能以下划线开头或结尾；或者为邮箱地址
		userNamePattern = Pattern.compile("^(?!_)(?!.*?_$)[A-Za-z0-9_]{5,17}|[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}+$");

		// matches() is used, so the whole input must be 5 to 17 characters from letters, digits
		// and !@#$%^&*()_+, and it must not start with one of those symbols. For example, "abc12"
		// passes, while "!abc1" and "abc1" fail.
		passWordPattern = Pattern.compile("^(?![!@#$%^&*()_+])[A-Za-z0-9!@#$%^&*()_+]{5,17}+$");

		// Looked up only once per activity instance; later init calls keep the existing helper.
		if (requetUser == null) {
			requetUser = RequestUserInfo.getInstance(this);
		}
	}

	private void initThirdLogin() {
		UMInstance = UMLoginTool.getInstance(LoginSelfActivity.this);

		// 设置新浪的登陆
		UMInstance.initSinaSso();

		// 设置QQ登陆
		UMInstance.initQQSso(LoginSelfActivity.this);

		// 设置微信登陆
		UMInstance.initWeixinLogin(LoginSelfActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将第三方授权结果交给登录工具处理
		UMLoginTool.getInstance(LoginSelfActivity.this).setSSO(requestCode, resultCode, data);
	}

	@Override
	protected void initView() {
		setLeftBg(R.drawable.btn_back_selector, this);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		tv_register = (TextView) findViewById(R.id.tv_register);
		img_qq = (ImageView) findViewById(R.id.img_qq);
		img_weixin = (ImageView) findViewById(R.id.img_weixin);
		tv_error = (TextView) findViewById(R.id.tv_error);
		del_password = (TextView) findViewById(R.id.del_password);
		img_eye = (ImageView) findViewById(R.id.img_eyes);

		layout_login_sina = (LoginButton) findViewById(R.id.login_sina);
		layout_login_sina.setBackgroundResource(R.drawable.selector_sina);
		layout_login_qq = (LinearLayout) findViewById(R.id.layout_login_qq);

		// Shown by login and dismissed either on a failed login or in gotoClassDetail.
		loadDialog = new LoadingControl(this, this.getString(R.string.load_login));
	}

	private void setListener() {
		layout_all.setOnClickListener(this);
		// Lets the background take focus on touch, so tapping outside the fields makes them lose
		// focus, which triggers the keyboard hiding in onFocusChange.
		layout_all.setFocusableInTouchMode(true);

		ed_name.setOnFocusChangeListener(this);
		ed_password.setOnFocusChangeListener(this);
		tv_register.setOnClickListener(this);
		img_qq.setOnClickListener(this);
		layout_login_qq.setOnClickListener(this);
		img_weixin.setOnClickListener(this);
		img_eye.setOnClickListener(this);
		// onGetListenRecordFinish, received through this registration, is the step that ends the
		// login flow.
		ListenRecordStatistics.setOnListenRecordFinishListener(this);
	}

	/**
	 * 登录
	 */
	private void login() {
		// Clearing both focus flags makes judgePassWord run its empty and format checks in full,
		// even if the name field currently has focus.
		isHasFocusUserName = false;
		isHasFocusPassWord = false;
		// Both checks run, with no short-circuit, so each can write its message to tv_error; the
		// password check writes last.
		isJudgeUserName = judgeUserName();
		isJudgePassWord = judgePassWord();

		if (isJudgeUserName && isJudgePassWord) {
			userName = ed_name.getText().toString();
			passWord = ed_password.getText().toString();
			loadDialog.showLoading();

			// The password is passed through EnCodePassWord and trimmed before sending, while the
			// user name is sent as typed.
			requetUser.gotoLogin(userName, EnCodePassWord(passWord).trim(), new CallBackInterfaceZdy() {

				@Override
				public Object callBack(Object... object) {
					// object[0] is the result code: -1 means failure, with the text from
					// getErrorMessage, and 0 means success, with UserDataInfo in object[1]. Other
					// codes do nothing here.
					int result = (Integer) object[0];
					switch (result) {
					case -1:
						// This is the only branch here that dismisses the loading dialog; after
						// success it stays up until gotoClassDetail.
						loadDialog.dismissLoading();
						updateFaileView(tv_error, requetUser.getErrorMessage());
						break;
					case 0:
						UserDataInfo userInfo = (UserDataInfo) object[1];
						requetUser.getStudyWordMessage(userInfo);

						if (userInfo != null) {
							TpoAnalytics.recordIMEI(Constants.DeviceIMEI);
							// The token is stored before the listening upload starts, whatever
							// that upload's outcome.
							SharedPreferencesTools.saveUserToken(context, userInfo.getToken());
							postListen(userInfo);
						}
						break;
					}
					return null;
				}
			});
		}
	}

	private void gotoClassDetail() {
		if (loadDialog != null)
			loadDialog.dismissLoading();
		finish();
		// The activity finishes first in every case; when loginClassFrom matches none of the four
		// keys, the screen just closes and opens nothing.
		if (Constants.loginClassFrom.equals("CourseActivityLogin")) {
			Intent intent = new Intent(this, ClassDetailActivity.class);
			intent.putExtra("classInfo", mInfo);
			startActivity(intent);
		} else if (Constants.loginClassFrom.equals("JjActivityLogin")) { // 登录成功后
			// 跳转到新的界面
			Intent intent = new Intent(this, ForecastActivity.class);
			intent.putExtra("classInfo", mInfo);
			startActivity(intent);
		} else if (Constants.loginClassFrom.equals("ClassAddActivityLogin")) { // 登录成功后
			// 跳转到新的界面
			Intent intent = new Intent(this, ClassAddActivity.class);
			// ClassAddActivity receives isLoadServer as 1 and no class info.
			intent.putExtra("isLoadServer", 1);
			startActivity(intent);
		} else if (Constants.loginClassFrom.equals("BBSActivityLogin")) {
			Intent intent = new Intent(this, BBSActivity.class);
			startActivity(intent);
		}
	}

	private void postListen(UserDataInfo userInfo) {
		// Reads the accumulated count and today's count from local storage; both are uploaded with
		// the token and today's date.
		int LjCount = SharedPreferencesTools.readLoaclCount(this);
		int todayCount = SharedPreferencesTools.readTodayCount(this);

		Logger.v(TAG, "LjCount =  " + LjCount + "   todayCount = " + todayCount);

		requetUser.postListenCount(userInfo.getToken(), todayCount, LjCount, getNowDate(), new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				switch (result) {
				case -1:
					// On failure only the in-memory Constants.localCount is cleared; the stored
					// counts are left untouched here.
					Constants.localCount = 0;
					Logger.v(TAG, "Post 方音量失败");
					break;

				case 0:
					Logger.v(TAG, "Post 方音量成功");
					// 将本地时长归零
					SharedPreferencesTools.saveLoaclCount(LoginSelfActivity.this, 0);
					SharedPreferencesTools.saveTodayCount(LoginSelfActivity.this, 0);

					UserListeningData userListen = (UserListeningData) object[1];
					requetUser.updateUserListening(userListen);
					break;

				}

				// Runs after either outcome, so a failed upload does not stop the chat login or
				// the rest of the flow.
				buildIMConnect(userInfo);

				return null;
			}
		});
	}

	private void buildIMConnect(UserDataInfo userInfo) {
		String name = userInfo.getUserName();
		// With a null or empty user name the chat step is skipped, and so is the
		// getListenRecordTime call below.
		if (name != null && !name.isEmpty()) {
			try {
				ChatService chat = ChatService.getInstance(context);
				chat.login(name, 2, userInfo.getNickName(), userInfo.getHeadImg(), "");
				// The callback is set after login is called; onFinish runs the same follow-up for
				// success and failure.
				chat.setChatLoginCallBack(new ChatService.ChatLoginCallBack() {

					@Override
					public void onFinish(boolean isSuccess) {
						Logger.v(TAG + " connect IM", "the result : " + isSuccess);

						ListenRecordStatistics.getListenRecordTime(context);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			layout_all.setFocusableInTouchMode(true);
			break;
		case R.id.btn_clearName:
			ed_name.setText("");
			break;
		case R.id.btn_clearPassword:
			ed_password.setText("");
			break;
		case R.id.img_eyes:
			Logger.v(TAG, "img_eyes");
			updateSwitch();
			break;
		case R.id.btn_Login:
			login();
			break;
		case R.id.tv_register:
			// From a course page, registration carries the class info and sets registerClassFrom;
			// from the forum nothing happens; otherwise RegisterActivity opens without extras.
			// Each branch that opens registration also closes this screen.
			if (Constants.loginClassFrom.equals("CourseActivityLogin")) {
				Constants.registerClassFrom = "CourseActivityRegister";
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("classInfo", mInfo);
				startActivity(intent);
				finish();
			} else if (Constants.loginClassFrom.equals("BBSActivityLogin")) {
			} else {
				openActivity(RegisterActivity.class);
				finish();
			}
			break;

		// btn_Left is the title-bar back button set up in onCreate and initView.
		case R.id.btn_Left:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void updateSwitch() {
		// Example: index goes 0 -> 1, showing the password with eye_open; the next tap gives 2 % 2
		// = 0, which masks it again.
		index++;
		index = index % 2;
		if (index == 0) {
			img_eye.setImageResource(R.drawable.eye_close);
			ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// Puts the cursor back at the end of the text after the transformation changes.
			ed_password.setSelection(ed_password.getText().length());
		} else {
			img_eye.setImageResource(R.drawable.eye_open);
			ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ed_password.setSelection(ed_password.getText().length());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ed_name:
			if (hasFocus) {
				isHasFocusUserName = true;
			} else {
				isHasFocusUserName = false;

				// The keyboard is hidden only when the password field's flag shows it does not
				// hold focus.
				if (!isHasFocusPassWord) {// 如果不是密码输入框获取焦点
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			break;
		case R.id.ed_password:
			if (hasFocus) {
				isHasFocusPassWord = true;
				// Moving into the password field checks the user name at once, so its error shows
				// early.
				isJudgeUserName = judgeUserName();
			} else {
				isHasFocusPassWord = false;

				if (!isHasFocusUserName) {// 如果不是用户名输入框获取焦点
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean judgeUserName() {
		boolean tem = false;
		userName = ed_name.getText().toString();
		// StringUtils.isEmpty is true only for null or "", so a name of spaces passes here and the
		// pattern then rejects it.
		if (StringUtils.isEmpty(userName)) {
			updateFaileView(tv_error, "用户名不能为空");
		} else {
			Matcher userNameMatch = userNamePattern.matcher(userName);
			if (!userNameMatch.matches()) {
				updateFaileView(tv_error, "请输入符合格式的用户名(长度在6-16位字符)");
			} else {
				tem = true;
			}
		}

		return tem;
	}

	private boolean judgePassWord() {
		boolean tem = false;
		passWord = ed_password.getText().toString();
		// While the name field has focus, both empty checks and the format check are skipped and
		// the result is true; login clears this flag first, so its call is always fully checked.
		if (!isHasFocusUserName) {// 如果用户名输入框未获取焦点
			// The name is trimmed here but not in judgeUserName.
			if (StringUtils.isEmpty(ed_name.getText().toString().trim())) {
				updateFaileView(tv_error, "用户名不能为空");
				return tem;
			}

			if (StringUtils.isEmpty(passWord)) {
				updateFaileView(tv_error, "密码不能为空");
				return tem;
			}
		}
		Matcher passWordMatch = passWordPattern.matcher(passWord);
		if (!isHasFocusUserName) {// 如果用户名输入框未获取焦点
			if (!passWordMatch.matches()) {
				updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
			} else {
				tem = true;
			}
		} else {
			tem = true;
		}

		return tem;
	}

	/**
	 * Required by ListenRecordFinishListener; nothing happens when a post finishes.
	 */
	@Override
	public void onPostListenRecordFinish() {

	}

	@Override
	public void onGetListenRecordFinish() {
		Logger.v(TAG, "onGetListenRecordFinish  gotoClassDetail");
		// Reaching this callback is what dismisses the loading dialog and leaves the login screen.
		gotoClassDetail();
	}

}
