/*
 * Lets a user who already has a passport account bind a username and password, then moves on to
 * SuccessBindActivity. onCreate calls initView, initTitle, init and initData in that order. init
 * attaches text watchers to the fields that initView found and reads the stored passport password
 * from the user DAO. initData takes the user, class info and login source from the launching
 * intent and shows the user's avatar. The sync button checks the name, then the password, and
 * sends a bind request; a status of 1 saves the returned user and hands it to LoginService, and
 * this activity, registered as the listen-record listener, opens the success screen when
 * onGetListenRecordFinish fires.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;
import com.jalrodex.tpo.view.callback.ListenRecordFinishListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class SyncAccountActivity extends BaseFragmentActivity implements View.OnFocusChangeListener,
		View.OnClickListener, ListenRecordFinishListener {
	private String TAG = SyncAccountActivity.class.getSimpleName();
	/**
	 * Static reference, set to this activity in init; onGetListenRecordFinish uses it as the
	 * Context for its intent.
	 */
	public static Context context;
	private TextView tv_userName, tv_passWord, tv_error;
	private EditText ed_userName, ed_passWord;
	private ImageView img_eye, img_clearName, img_clearPass, img_head;
	private Button btn_sycn;
	private LoadDialog loadControl;
	private UserInfoDao userDao;
	private RequestLogin requestLogin;
	private LoginService loginService;
	private String userName, passWord;
	private InputMethodManager imm;
	private RelativeLayout layout_all;
	private TextView title;
	/**
	 * Password of the locally stored user, read once in init. It goes into the bind request as the
	 * passport password and is copied back onto the user parsed from a successful reply, so the
	 * stored password is kept through the update.
	 */
	private String passPortPwd;
	/**
	 * User passed in under the "userInfo" extra. Its passport goes into the bind request, and it
	 * is forwarded unchanged to SuccessBindActivity.
	 */
	private UserDataInfo user;
	private ClassInfo mInfo;
	private DisplayImageOptions options;
	private String loginFrom;
	/**
	 * Password visibility state, flipped by updateSwitch between 0 (masked) and 1 (shown); it
	 * starts at 0.
	 */
	private int index = 0;
	/**
	 * Blue used for the give-up title button text and for the password text once that field gains
	 * focus.
	 */
	private final int blueBgColor = Color.argb(255, 55, 155, 252);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sycn_account);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
		initData();
	}

	@Override
	protected void initView() {
		tv_userName = (TextView) findViewById(R.id.tv_username);
		tv_passWord = (TextView) findViewById(R.id.tv_password);
		tv_error = (TextView) findViewById(R.id.tv_error);
		ed_userName = (EditText) findViewById(R.id.ed_username);
		ed_passWord = (EditText) findViewById(R.id.ed_password);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		img_clearName = (ImageView) findViewById(R.id.img_clearname);
		img_clearPass = (ImageView) findViewById(R.id.img_clearpass);
		btn_sycn = (Button) findViewById(R.id.btn_sycn);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		img_head = (ImageView) findViewById(R.id.img_head);

		ed_userName.setOnFocusChangeListener(this);
		ed_passWord.setOnFocusChangeListener(this);
		img_eye.setOnClickListener(this);
		img_clearName.setOnClickListener(this);
		img_clearPass.setOnClickListener(this);
		btn_sycn.setOnClickListener(this);
		layout_all.setOnClickListener(this);
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		// Only the right title button is kept; it is relabelled as give-up and closes the screen
		// through onClick.
		layout_title.findViewById(R.id.bt_left).setVisibility(View.GONE);
		Button btRight = (Button) layout_title.findViewById(R.id.bt_right);
		CommonTools.setBackgroundAnim(btRight, null);
		btRight.setText(R.string.giveup);
		btRight.setTextColor(blueBgColor);
		btRight.setOnClickListener(this);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		title.setText(R.string.login);
	}

	@Override
	protected void init() {
		context = this;
		loadControl = new LoadDialog(this, getString(R.string.syn_account));
		// The loading dialog stays hidden until sycnBind shows it.
		loadControl.dismissLoading();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loginService = LoginService.getInstance(this);
		ListenRecordStatistics.setOnListenRecordFinishListener(this);
		requestLogin = RequestLogin.getInstance(this);
		userDao = (UserInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
		// Expects a stored user to exist, because the query result is dereferenced directly.
		passPortPwd = userDao.query().getPassWord();
		// Must run after initView, because the watchers attach to the EditTexts found there.
		updateClearEdit();
	}

	private void initData() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(false).build();
		// 获取传递过来的信息
		Intent intent = getIntent();
		if (intent != null) {
			user = (UserDataInfo) intent.getSerializableExtra("userInfo");
			mInfo = (ClassInfo) intent.getParcelableExtra("classInfo");
			loginFrom = intent.getStringExtra("key_loginfrom");
			if (loginFrom == null) {
				// An absent login-source extra is stored as an empty string instead of null.
				loginFrom = "";
			}
		}
		// Requires the userInfo extra. An empty avatar address falls back to the default head
		// drawable set above, and that drawable is also shown while loading.
		ImageLoader.getInstance().displayImage(user.getHeadImg(), img_head, options);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_all:
			// Tapping the background closes the soft keyboard if one is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		case R.id.img_clearname:
			ed_userName.setText("");
			img_clearName.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_clearpass:
			// Clearing the password also hides the eye toggle, the same thing the password watcher
			// does for empty text.
			ed_passWord.setText("");
			img_clearPass.setVisibility(View.INVISIBLE);
			img_eye.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_eye:
			updateSwitch();
			break;
		case R.id.btn_sycn:
			sycnBind();
			break;
		case R.id.bt_right:
			finish();
			break;
		default:
			break;
		}
	}

	private void updateClearEdit() {
		ed_userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is removed before the update and added back at the end, so it
				// handles this edit once and stays registered afterwards.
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
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ed_passWord.removeTextChangedListener(this);
				// The clear button and the eye toggle follow the text: both show for one or more
				// characters, and both hide when it is empty.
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
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.ed_username:
			if (hasFocus) {
				// On focus the label appears and the icon and hint are removed; losing focus does
				// not restore them.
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
				// Moving into the password field checks the username at once, so a bad name is
				// reported before the password is typed.
				matchUserName();
			}
			break;
		default:
			break;
		}
	}

	private void sycnBind() {
		// The password is checked only after the name passes, so tv_error shows just the first
		// failure. For example, an empty name and an empty password give only the empty-username
		// message.
		boolean isJudgeUserName = matchUserName();
		if (isJudgeUserName) {
			boolean isJudgePassWord = matchPassWord();
			if (isJudgeUserName && isJudgePassWord) {
				btn_sycn.setText(R.string.sycn);
				loadControl.showLoading();
				// passWord was filled by matchPassWord just above; the encoded form is trimmed
				// before it is sent.
				String pass = EnCodePassWord(passWord).trim();
				requestLogin.bindJalroDexApp(user.getPassport(), passPortPwd, userName, pass,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String content = new String(arg2);
								Logger.v(TAG, "sycnBind onSuccess = " + content);
								try {
									JSONObject json = new JSONObject(content);
									// A reply with no status reads as -1 and matches neither
									// branch, so the screen does not change.
									int status = json.optInt("status", -1);
									if (status == 1) {
										// This local hides the user field, so
										// onGetListenRecordFinish forwards the user from the
										// intent, not the parsed one.
										UserDataInfo user = JsonParse.parseUserInfo(content);
										user.setPassWord(passPortPwd);
										userDao.updateUserAll(user);
										loginService.collectData(user);
									} else if (status == 0) {
										// A status of 0 puts the server's message into the error
										// line.
										InputHintUtil.updateFaileView(tv_error, json.optString("message"));
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								InputHintUtil.updateFaileView(tv_error, getString(R.string.net_error));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after both success and failure, so the loading dialog
								// closes either way.
								loadControl.dismissLoading();
							}
						});
			}
		}
	}

	private boolean matchUserName() {
		boolean matched = false;
		// Copies the field into userName, the value sycnBind sends. Returns true only when the
		// text is non-empty and passes RegularMatchUtil rule 4; otherwise it writes the matching
		// message to tv_error.
		userName = ed_userName.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_username));
		} else if (!RegularMatchUtil.isMatch(userName, 4)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_username));
		} else {
			matched = true;
		}
		return matched;
	}

	private boolean matchPassWord() {
		boolean matched = false;
		// Copies the field into passWord. Returns true only when the text is non-empty and passes
		// rule 5; otherwise it reports the failure in tv_error.
		passWord = ed_passWord.getText().toString();
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_password));
		} else if (!RegularMatchUtil.isMatch(passWord, 5)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_password));
		} else {
			matched = true;
		}
		return matched;
	}

	private void updateSwitch() {
		// Increment then modulo 2: from 0, one tap gives 1, which shows plain text with the
		// open-eye icon, and the next tap gives 0, which masks the text again.
		index++;
		index %= 2;
		if (index == 0) {
			img_eye.setImageResource(R.drawable.icon_eye_close);
			ed_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ed_passWord.setSelection(ed_passWord.getText().length()); // 防止重置后光标偏移
		} else {
			img_eye.setImageResource(R.drawable.icon_eye_open);
			ed_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ed_passWord.setSelection(ed_passWord.getText().length());
		}
	}

	@Override
	public void onPostListenRecordFinish() {

	}

	@Override
	public void onGetListenRecordFinish() {
		// 跳转
		Intent intent = new Intent(context, SuccessBindActivity.class);
		// Forwards the user from the intent, the register title, and a flag saying the passport
		// already exists.
		intent.putExtra("userInfo", user);
		intent.putExtra("title", getString(R.string.register));
		intent.putExtra("isPassPortExist", true);
		startActivity(intent);
		// Finishing here means going back from the success screen does not return to this form.
		finish();
	}
}
