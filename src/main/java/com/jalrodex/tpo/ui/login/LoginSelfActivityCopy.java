/*
 * Runs a login screen that validates a user name and password with regular expressions, sends them
 * through RequestUserInfo, and also starts third-party sign-in through ThirdLoginTool. onCreate
 * wires things in the order initView, init, initThirdLogin, setListener, and init must come before
 * initThirdLogin because the latter writes into the channel view that init looks up. After a
 * successful login, asynchronous callbacks chain through collectProgress and nextActivity.
 * Depending on Constants.loginClassFrom, the flow then either opens the personal home page or
 * syncs listening counts and finally opens ClassDetailActivity with the ClassInfo taken from the
 * launching intent.
 */
package com.jalrodex.tpo.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.ThirdLoginTool;
import com.jalrodex.tpo.tools.UMLoginTool;
import com.jalrodex.tpo.ui.home.practice.ClassDetailActivity;
import com.jalrodex.tpo.ui.user.PersonalHomePageActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class LoginSelfActivityCopy extends BaseFragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	public static final String TAG = "LoginActivity";
	/**
	 * Set in init, so it refers to the most recently created screen; getInstance returns it and
	 * nothing here clears it.
	 */
	public static LoginSelfActivityCopy instance;
	public static UMLoginTool UMInstance;
	InputMethodManager imm;
	/**
	 * Created once in init and used for every network call; each of its callbacks reports 0 for
	 * success or -1 for failure in the first argument.
	 */
	private RequestUserInfo requetUser;
	/**
	 * Filled after login either from collectProgress's return value or from the login response;
	 * postListen and getListen read its token, so they may only run once it is set.
	 */
	private UserDataInfo userDataInfo;
	private UserListeningData userListen;
	private ThirdLoginTool tool;

	private RelativeLayout layout_all;
	private TextView tv_register, del_password,channel;
	private ImageView img_qq, img_weixin, img_eye,layout_login_sina;
	private EditText ed_name, ed_password;
	private TextView tv_error;
	private View layout_name, layout_password, hint_image_name,
			hint_image_Password;

	/**
	 * ClassInfo passed in by the caller and forwarded to ClassDetailActivity and RegisterActivity;
	 * it stays null when the intent has no such extra.
	 */
	private ClassInfo mInfo;
 
	private LinearLayout layout_login_qq;
	private Pattern userNamePattern,passWordPattern;
	private ProgressDialog progressPage, progressLogin;
	private String MAIN_ADRESS = "http://crm.example";

	String userName = null, passWord = null;

	/**
	 * Counts eye-icon taps modulo 2: 0 means the password is masked, 1 means it is shown.
	 */
	int index = 0;
	/**
	 * The focus flags record which field holds focus, so keyboard hiding and password validation
	 * can depend on it.
	 */
	private boolean isJudgeUserName = false, isJudgePassWord = false,
					isHasFocusUserName = false, isHasFocusPassWord = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_copy);
		Logger.v(TAG, "LoginActivityold onCreate");
		setLeftButton("", R.drawable.btn_back_selector, this);
		setTitleVisibility(View.VISIBLE);

		Intent intent = getIntent();
		if (intent != null) {
			mInfo = intent.getParcelableExtra("classInfo");
		}

		// init must run before initThirdLogin, which sets text on the channel view found in init;
		// setListener needs the views from both initView and init.
		initView();
		init();
		initThirdLogin();
		setListener();
	}
	@Override
	protected void init() {
		instance = this;
		channel = (TextView) findViewById(R.id.channel);
		this.findViewById(R.id.btn_Login).setOnClickListener(this);
		this.findViewById(R.id.btn_clearName).setOnClickListener(this);
		this.findViewById(R.id.btn_clearPassword).setOnClickListener(this);

		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_name.setText("");
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_password.setText("");
		ed_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		layout_name = (View) findViewById(R.id.layout_name);
		hint_image_name = findViewById(R.id.hint_image_name);
		hint_image_Password = findViewById(R.id.hint_image_Password);
		layout_password = (View) findViewById(R.id.layout_password);

		progressLogin = new ProgressDialog(this);
		progressLogin.setMessage("登录中，请稍后...");

		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        /**
         *  ([A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4})  匹配Email 地址
         *  如果你域名的后缀长度大于4 将此处改大
        */
		userNamePattern = Pattern
				.compile("^(?!_)(?!.*?_$)[A-Za-z0-9_]{5,17}|[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}+$");
		// Because both patterns are applied with matches(), the whole text must fit. A password is
		// 5 to 17 letters, digits or the listed symbols and may not start with one of those
		// symbols, so "abc12" passes but "!abc12" fails.
		passWordPattern = Pattern
				.compile("^(?![!@#$%^&*()_+])[A-Za-z0-9!@#$%^&*()_+]{5,17}+$");

		if (requetUser == null) {
			requetUser = new RequestUserInfo(this);
		}
	}

	/**
	 * Shows the UMENG_CHANNEL manifest meta-data in the channel view and skips this when no
	 * meta-data bundle exists. tool is assigned after the try block, so it is set even when the
	 * package lookup throws.
	 */
	private void initThirdLogin(){
		try  {
		PackageManager packageManager = getPackageManager();
	 		    if(packageManager != null){
	 		 		    	ApplicationInfo applicationInfo  = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
	 		 		    		if(applicationInfo!= null && applicationInfo.metaData != null) {
	 		 		    			String channelName=applicationInfo.metaData.getString("UMENG_CHANNEL");
	 		 		    			Logger.e("1111111111111", channelName);
	 		 		    			channel.setText(channelName);
	 		 		    		}
	 		    }
	 		  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		tool = ThirdLoginTool.getInstance(this);
	}


	 /**
	  * Hands the result of a single sign-on activity to the UM handler registered for that request
	  * code so third-party authorization can finish; request codes without a handler are ignored.
	  * Relies on tool having been set in initThirdLogin.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = tool.getUMService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public static LoginSelfActivityCopy getInstance() {
		return instance;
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
		layout_login_sina = (ImageView) findViewById(R.id.login_sina);
		layout_login_sina.setOnClickListener(this);
		layout_login_sina.setBackgroundResource(R.drawable.selector_sina);
		layout_login_qq = (LinearLayout) findViewById(R.id.layout_login_qq);
	}



	private void setListener() {
		layout_all.setOnClickListener(this);
		layout_all.setFocusableInTouchMode(true);

		ed_name.setOnFocusChangeListener(this);
		ed_password.setOnFocusChangeListener(this);

		tv_register.setOnClickListener(this);
		img_qq.setOnClickListener(this);
		layout_login_qq.setOnClickListener(this);
		img_weixin.setOnClickListener(this);
		img_eye.setOnClickListener(this);
	}

	/**
	 * Sends the raw name and the encoded, trimmed password only when both checks pass. A result of
	 * -1 puts the request's error message into tv_error, and codes other than -1 and 0 are
	 * ignored.
	 */
	private void login() {

		// Cleared first so judgePassWord does not skip its checks just because the name field
		// still had focus.
		isHasFocusUserName = false;
		isHasFocusPassWord = false;

		// Both validators run even if the first fails, and each one refreshes userName or passWord
		// from its field.
		isJudgeUserName = judgeUserName();
		isJudgePassWord = judgePassWord();

		if (isJudgeUserName && isJudgePassWord) {
			userName = ed_name.getText().toString();
			passWord = ed_password.getText().toString();

			requetUser.gotoLogin(userName,
					EnCodePassWord(passWord).trim(), new CallBackInterfaceZdy() {
						@Override
						public Object callBack(Object... object) {
							int result = (Integer) object[0];
							switch (result) {
							case -1:// 网络请求失败
								updateFaileView(tv_error,
										requetUser.getErrorMessage());
								break;
							case 0:// 网络请求成功

								// collectProgress may return the data directly or report it later
								// through this callback; either path leads on to nextActivity. On the
								// later path it returned null, so the user the login answered with is
								// taken instead.
								final UserDataInfo loginInfo = (UserDataInfo) object[1];
								userDataInfo = requetUser.collectProgress(new CallBackInterfaceZdy() {
									@Override
									public Object callBack(Object... object) {
										int result = (Integer) object[0];
										switch (result) {
										case 0:
											userDataInfo = loginInfo;
											nextActivity(Constants.loginClassFrom);

											break;
 
										default:
											break;
										}
										return null;
									}
								});

								if (userDataInfo != null) {

									nextActivity(Constants.loginClassFrom);
								}
								break;
							default:
								break;
							}
							return null;
						}
					});
		}
	}

	/**
	 * If the caller recorded "ClassActivityLogin", this screen closes and PersonalHomePageActivity
	 * opens with userDataInfo; any other value goes on to sync listening counts, which ends at
	 * ClassDetailActivity.
	 */
	private void nextActivity(String aClassName) {
		if (aClassName.equals("ClassActivityLogin")) {

			finish();
			Intent intent = new Intent(LoginSelfActivityCopy.this,
					PersonalHomePageActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("UserDataInfo", userDataInfo);
			intent.putExtras(b);
			startActivity(intent);

		} else {
			postListen();
		}
	}

	/**
	 * Every path of the listening sync ends here, and mInfo, possibly null, is passed back to
	 * ClassDetailActivity.
	 */
	private void gotoClassDetail() {
		finish();
		Intent intent = new Intent(LoginSelfActivityCopy.this,
				ClassDetailActivity.class);
		intent.putExtra("classInfo", mInfo);
		startActivity(intent);
	}

	/**
	 * Uploads the stored total and today's listening counts with the token and the current date.
	 * On success both stored counts are reset to 0 so they are not sent again, and getListen then
	 * fetches the server values. On failure Constants.localCount is zeroed and the class detail
	 * opens without fetching.
	 */
	private void postListen() {
		int LjCount = SharedPreferencesTools.readLoaclCount(this);
		int todayCount = SharedPreferencesTools.readTodayCount(this);
		Logger.v(TAG, "LjCount =  " + LjCount + "   todayCount = " + todayCount);
		requetUser.postListenCount(userDataInfo.getToken(),todayCount, LjCount, 
				getNowDate(), new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... object) {
						int result = (Integer) object[0];
						switch (result) {
						case -1:
							Constants.localCount = 0;
							Logger.v(TAG, "Post 方音量失败");
							gotoClassDetail();
							break;
						case 0:
							Logger.v(TAG, "Post 方音量成功");
							SharedPreferencesTools.saveLoaclCount(LoginSelfActivityCopy.this,
									0); // 清除本地存储的听力时间
							SharedPreferencesTools.saveTodayCount(LoginSelfActivityCopy.this,
									0); // 清楚当天的听力时间

							getListen();
							break;
						default:
							break;
						}
						return null;
					}
				});
	}

	/**
	 * Shows a non-cancelable progress dialog, created once and reused, while the server's
	 * listening data loads; either result dismisses it and opens ClassDetailActivity.
	 */
	private void getListen() {
		if (progressPage == null) {
			progressPage = new ProgressDialog(this);
		}
		progressPage.setMessage("听音量同步中，请稍后...");
		progressPage.setCancelable(false);
		progressPage.show();

		// Read from the local database by the static user id; on success the server copy replaces
		// it before it is saved through updateUserListening.
		userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);

		requetUser.getListenCount(userDataInfo.getToken(), getNowDate(),
				new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... object) {
						int result = (Integer) object[0];
						switch (result) {
						case -1:
							progressPage.dismiss();
							gotoClassDetail(); // 跳转到班级的详情页面
							Logger.v(TAG, "get 方音量失败");
							break;
						case 0:
							Logger.v(TAG, "get 方音量成功");
							progressPage.dismiss();
							userListen = requetUser.getUserListenData();
							requetUser.updateUserListening(userListen);

							gotoClassDetail(); // 跳转到班级的详情页面
							break;
						default:
							break;
						}
						return null;
					}
				});

	}

	@Override
	public void onClick(View v) {
		// A single handler serves every clickable view; the back button reaches it as btn_Left
		// through setLeftButton in onCreate.
		switch (v.getId()) {
		case R.id.btn_Login:
			login();
			break;
		case R.id.login_sina:
		 	tool.login(SHARE_MEDIA.SINA);
			Logger.v(TAG, "新浪登录");
			break;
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
		case R.id.img_qq:
			tool.login(SHARE_MEDIA.QQ);
			Logger.v(TAG, "QQ登录");
			break;
		case R.id.img_weixin:
			// WeChat login starts only when the client is installed; otherwise a short toast says
			// it is missing.
			if (!UMLoginTool.getInstance(this).isInstallWeiXin(this)) {
				Toast.makeText(this, "沒有安裝微信", Toast.LENGTH_SHORT).show();
			} else {
				tool.login(SHARE_MEDIA.WEIXIN);
			}
			Logger.v(TAG, "微信登录");
 			break;
		case R.id.tv_register:
			// When login was opened from the course screen, registration is marked through
			// Constants.registerClassFrom, receives the ClassInfo, and this screen closes;
			// otherwise RegisterActivity opens on top of it.
			if(Constants.loginClassFrom.equals("CourseActivityLogin")){
				Constants.registerClassFrom = "CourseActivityRegister";
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("classInfo", mInfo);
				startActivity(intent);
				finish();
			}else{
				openActivity(RegisterActivity.class);
			}

			break;
		case R.id.btn_Left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Alternates between masked and visible password: index 0 becomes 1, which shows the text and
	 * the open-eye icon, and the next tap returns it to 0. The cursor is put back at the end after
	 * the transformation changes.
	 */
	private void updateSwitch() {
		index++;
		index = index % 2;
		if (index == 0) {
			img_eye.setImageResource(R.drawable.eye_close);
			ed_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			ed_password.setSelection(ed_password.getText().length());
		} else {
			img_eye.setImageResource(R.drawable.eye_open);
			ed_password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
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
				if (!isHasFocusPassWord && imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				}
			}
			break;
		case R.id.ed_password:
			if (hasFocus) {
				isHasFocusPassWord = true;
				isJudgeUserName = judgeUserName();
			} else {
				isHasFocusPassWord = false;
				if (!isHasFocusUserName && imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only for a non-empty name that matches userNamePattern, either 5 to 17 letters,
	 * digits or underscores that do not start or end with an underscore, such as "user_01", or an
	 * e-mail-like address. On failure it writes a message into tv_error.
	 */
	private boolean judgeUserName() {
		boolean b = false;
		userName = ed_name.getText().toString();
		if (StringUtils.isEmpty(userName)) { // 判断字符串是否为null 若为null，字符串
												// 长度是否为0，若任一满足，返回true；
			updateFaileView(tv_error, "用户名不能为空" );

		} else {
			Matcher m2 = userNamePattern.matcher(userName);
			if (!m2.matches()) {
				updateFaileView(tv_error,
						"请输入符合格式的用户名(长度在6-16位字符)" );
			} else {
				b = true;
			}
		}
		
		return b;
	}
	/**
	 * While the name field is flagged as focused, both checks are bypassed and true is returned.
	 * login clears that flag first, so a real login always checks. Empty text reports the
	 * empty-password message, and a pattern mismatch reports the length message.
	 */
	private boolean judgePassWord() {
 		boolean b = false;
		passWord = ed_password.getText().toString();
		if (!isHasFocusUserName && StringUtils.isEmpty(passWord)) { // 判断字符串是否为null
			// 若为null，字符串长度是否为0，若任一满足，返回true；
			updateFaileView(tv_error,
				"密码不能为空" );
		
		} else {
			Matcher m2 = passWordPattern.matcher(passWord);
			if (!isHasFocusUserName && !m2.matches()) {
				updateFaileView(tv_error,
						"请输入符合格式的密码(长度在6-16位字符)");
			} else {
				b = true;
			}
		}
  		return b;
	}

	/**
	 * Weibo authorization listener that only parses the returned token and logs that it arrived;
	 * the token is not kept, and the exception and cancel callbacks do nothing.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken oauth = Oauth2AccessToken.parseAccessToken(values);
			Logger.e("11111111", "weibo token received");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			
		}

		@Override
		public void onCancel() {
			
		}

	}
}
