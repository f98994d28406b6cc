/*
 * Links the app user passed in the launching intent (extra "userInfo") to a passport account
 * reached by phone or e-mail. The verify button first checks the typed name and asks the server
 * whether that passport exists. The answer sets isPassPortExist, which decides which fields
 * appear, which code type is requested and which password is sent. The send-code button runs a
 * 60-second countdown, and a code of six or more characters moves the verify button to the bind
 * step. Both buttons keep their stage in view tags, and a successful bind stores the returned
 * token and opens SuccessBindActivity.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every clickable view and dispatches on view id; the TextWatcher is
 * registered only on ed_code.
 */
public class BindAppPassPortActivity extends BaseFragmentActivity implements
		View.OnClickListener, TextWatcher {
	private String TAG = "BindPassPortActivity";
	private Context context;
	private RequestLogin requestLogin;
	private LoadDialog loadControl;
	private RelativeLayout layout_all, layout_code, layout_passWord;
	private LinearLayout layout_app_img;
	/**
	 * Passed straight to LinearLayout.LayoutParams, so these sizes are in pixels.
	 */
	private final int IMGAPPWIDTH = 180, IMGAPPHEIGHT = 180;
	private Button btn_verify, btn_sendCode;
	private TextView tv_apply, tv_terms, tv_error, title;
	private EditText ed_username, ed_password, ed_code;
	/**
	 * Set by the checkPassPort response: true only when the server answers status 1.
	 */
	private boolean isPassPortExist;
	/**
	 * userName is refreshed by matchUserName and sendCode; bindJalroDex sends this stored value
	 * rather than re-reading the field.
	 */
	private String userName, passWord;
	private ImageView img_head, img_clearname;
	private UserDataInfo user;
	private InputMethodManager imm;
	/**
	 * Declared before timer, so field initialization order gives the timer 60 seconds, i.e. 60000
	 * ms in 1000 ms ticks.
	 */
	private int timeTotal = 60;
	private String strSend;
	private int darkBgColor = Color.argb(0xFF, 0xA6, 0xAA, 0xA9);
	private int blueBgColor = Color.argb(0xFF, 0x3A, 0x9E, 0xFF);
	/**
	 * The first three are states of btn_sendCode and the last two of btn_verify; equal numbers
	 * never clash because each tag is compared only with its own button's constants.
	 */
	private int tagSend = 0, tagTimeCount = 1, tagTimeEnd = 2, tagVerify = 0,
			tagBind = 1;
	private final int MAX_CODE_COUNT = 6;
	private DisplayImageOptions options;
	/**
	 * Read from the intent; forwarded to HostActivity on give-up and to SuccessBindActivity after
	 * binding.
	 */
	private boolean isFromShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindpassport);
		setTitleVisibility(View.GONE);
		// initView must run before init, which adds images to layout_app_img; initData runs last
		// and fills img_head.
		initView();
		initTitle();
		init();
		initData();
	}

	@Override
	protected void initView() {
		layout_app_img = (LinearLayout) findViewById(R.id.layout_app_img);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_sendCode = (Button) findViewById(R.id.btn_sendcode);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		tv_terms = (TextView) findViewById(R.id.tv_terms);
		tv_error = (TextView) findViewById(R.id.tv_error);
		img_head = (ImageView) findViewById(R.id.img_head);
		img_clearname = (ImageView) findViewById(R.id.img_clearname);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_code = (RelativeLayout) findViewById(R.id.layout_code);
		layout_passWord = (RelativeLayout) findViewById(R.id.layout_password);
		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_code.addTextChangedListener(this);
		tv_terms.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		img_clearname.setOnClickListener(this);
		layout_all.setOnClickListener(this);
		// Initial tags are required because onClick unboxes getTag() to int, and a null tag would
		// throw NullPointerException.
		btn_verify.setTag(tagVerify);
		btn_sendCode.setTag(tagSend);
		String str = getString(R.string.argee_terms);
		SpannableString spStr = new SpannableString(str);
		// Only the characters from index 6 to the end of the string are clickable and styled as a
		// link.
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(blueBgColor);
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				openActivity(UserProtocolActivity.class);
			}
		}, 6, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight keeps the text from flashing a background when the link is
		// tapped.
		tv_terms.setHighlightColor(Color.parseColor("#00000000"));
		tv_terms.setText(spStr);
		// Without LinkMovementMethod, the ClickableSpan would never receive taps.
		tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		// The left title button is hidden; the right one becomes the give-up button handled in
		// onClick.
		layout_title.findViewById(R.id.bt_left).setVisibility(View.GONE);
		Button btRight = (Button) layout_title.findViewById(R.id.bt_right);
		CommonTools.setBackgroundAnim(btRight, null);
		btRight.setOnClickListener(this);
		btRight.setText(R.string.giveup);
		btRight.setTextColor(blueBgColor);

		title = (TextView) layout_title.findViewById(R.id.title_content);
		title.setText(R.string.login);
	}

	@Override
	protected void init() {
		context = this;
		requestLogin = RequestLogin.getInstance(this);
		loadControl = new LoadDialog(this, getString(R.string.load_bind));
		// Starts hidden; request callbacks call showLoading in onStart.
		loadControl.dismissLoading();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		strSend = getString(R.string.resend);
		ImageView wuImage = getImageView(R.drawable.icon_ach_wu);
		layout_app_img.addView(wuImage);
		ImageView maoImage = getImageView(R.drawable.icon_ach_mao);
		layout_app_img.addView(maoImage);
		// Two specific icons, then ten copies of the generic icon, for twelve images in the row.
		for (int index = 0; index < 10; index++) {
			ImageView iconImage = getImageView(R.drawable.icon);
			layout_app_img.addView(iconImage);
		}
	}

	private void initData() {
		// The default head image shows while loading and for an empty URI; images are cached on
		// disk only.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
				.build();
		Intent intent = getIntent();
		if (intent != null) {
			user = (UserDataInfo) intent.getSerializableExtra("userInfo");
			isFromShop = intent.getBooleanExtra("key_isfromShop", false);
		}
		// Requires a UserDataInfo under "userInfo"; user is dereferenced here and again in
		// bindJalroDex.
		ImageLoader.getInstance().displayImage(user.getHeadImg(), img_head,
				options);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_all:
			// Tapping the background hides the soft keyboard.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		case R.id.img_clearname:
			ed_username.setText("");
			// Clearing the name returns the screen to the verify stage, so a new name is checked
			// again.
			resetView();
			break;
		case R.id.btn_sendcode:
			// Only tagSend or tagTimeEnd sends a code; presses during the countdown (tagTimeCount)
			// are ignored.
			int tag = (Integer) btn_sendCode.getTag();
			updateTagState(tag);
			break;
		case R.id.btn_verify:
			verifyAndBind();
			break;
		case R.id.bt_right:
			// The activity always finishes; HostActivity is reopened only when the flow began from
			// the shop.
			finish();
			if (isFromShop) {
				Intent intent = new Intent(BindAppPassPortActivity.this,
						HostActivity.class);
				intent.putExtra("key_loginfrom", "course");
				intent.putExtra("key_isfromShop", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void resetView() {
		layout_code.setVisibility(View.INVISIBLE);
		layout_passWord.setVisibility(View.INVISIBLE);
		ed_code.setText("");
		ed_code.setHint(R.string.verify_code);
		ed_password.setText("");
		ed_password.setHint(R.string.password);
		btn_verify.setText(R.string.verify);
		// Resetting the tag makes the next verify press recheck the name instead of binding.
		btn_verify.setTag(tagVerify);
		btn_verify.setBackgroundColor(blueBgColor);
	}

	private void verifyAndBind() {
		// The tag picks the stage: tagVerify validates the name and queries the server, tagBind
		// submits the binding.
		int tag = (Integer) btn_verify.getTag();
		if (tag == tagVerify) {
			boolean isMatchName = matchUserName();
			if (isMatchName) {
				checkPassPort();
			}
		} else if (tag == tagBind) {
			Logger.v(TAG, "go to Bind");
			bindJalroDex();
		}
	}

	private void bindJalroDex() {
		String passPortPwd = ed_password.getText().toString();
		String code = ed_code.getText().toString();
		// With no existing passport, the typed password is ignored and the app user's stored
		// password is sent. Otherwise the typed one passes through EnCodePassWord, and the raw
		// field must also pass matchPassWord.
		if (!isPassPortExist) {
			passPortPwd = user.getPassWord();
		} else {
			passPortPwd = EnCodePassWord(passPortPwd).trim();
			boolean isMatchPass = matchPassWord();
			if (!isMatchPass) {
				return;
			}
		}
		Logger.v(TAG, "code = " + code);
		// Stops the countdown and unlocks the name and resend button before the request, so a
		// failed bind can be retried with a new code.
		updateTimeEndView();
		requestLogin.bindAppJalroDex(isPassPortExist, user.getUserName(),
				userName, passPortPwd, code, new AsyncHttpResponseHandler() {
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
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						Logger.v(
								TAG,
								"bindAppJalroDex onSuccess content = "
										+ content);
						// The dialog is closed in onSuccess and onFailure, because onFinish here
						// does not close it.
						loadControl.dismissLoading();
						try {
							JSONObject json = new JSONObject(content);
							// Status 1 binds, and status 0 shows the server message; any other
							// status or unparsable JSON leaves the screen unchanged.
							int status = json.optInt("status", -1);
							if (status == 1) {
								bindSuccess(content);
							} else if (status == 0) {
								InputHintUtil.updateFaileView(tv_error,
										json.optString("message"));
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadControl.dismissLoading();
						InputHintUtil.updateFaileView(tv_error,
								getString(R.string.net_error));
					}
				});
	}

	private void bindSuccess(String content) {
		// The response is parsed into a new UserDataInfo that shadows the field; it is saved, and
		// its token goes to preferences and GlobalParameters.
		UserDataInfo user = JsonParse.parseUserInfo(content);
		UserInfoDao userDao = (UserInfoDao) CacheManager
				.getInstance(BindAppPassPortActivity.this).getCacheDao(
						CacheManager.TYPE.USERINFO);
		userDao.updateUserBindPassPort(user);
		SharedPreferencesTools.savePassPortToken(context, user.getPassportToken());
		GlobalParameters.token = user.getPassportToken();
		// Finishing before starting the next screen keeps the back button from returning here.
		finish();
		Intent intent = new Intent(context, SuccessBindActivity.class);
		intent.putExtra("userInfo", user);
		intent.putExtra("key_isfromShop", isFromShop);
		intent.putExtra("title", getString(R.string.login));
		intent.putExtra("isPassPortExist", isPassPortExist);
		startActivity(intent);
	}

	private void checkPassPort() {
		// Only status 1 counts as existing; any other value, including a missing field (-1), means
		// not existing. A network failure leaves the verify stage unchanged.
		requestLogin.checkPassPort(userName, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loadControl.showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadControl.dismissLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				try {
					JSONObject object = new JSONObject(content);
					int status = object.optInt("status", -1);
					if (status == 1) {
						Logger.v(TAG, "isPassPortExist = true");
						isPassPortExist = true;
					} else {
						Logger.v(TAG, "isPassPortExist = false");
						isPassPortExist = false;
					}
					showBindUI();
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * The code field always appears, and the password field only for an existing passport. The
	 * verify tag stays tagVerify, so pressing it again repeats the check until afterTextChanged
	 * switches it.
	 */
	private void showBindUI() {
		if (isPassPortExist) {
			btn_verify.setBackgroundColor(darkBgColor);
			btn_verify.setText(R.string.finish);
			layout_code.setVisibility(View.VISIBLE);
			layout_passWord.setVisibility(View.VISIBLE);
		} else {
			btn_verify.setBackgroundColor(darkBgColor);
			btn_verify.setText(R.string.finish);
			layout_code.setVisibility(View.VISIBLE);
			ed_code.setHint(R.string.verify_code);
		}
		btn_sendCode.setVisibility(View.VISIBLE);
	}

	/** 检测输入的账号/邮箱正确性 */
	private boolean matchUserName() {
		// Empty input and a failed pattern check show different messages; only a passing name
		// returns true and is kept in userName.
		boolean matched = false;
		userName = ed_username.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.notempty_phonemail));
		} else {
			if (!RegularMatchUtil.isMatch(userName, 3)) {
				InputHintUtil.updateFaileView(tv_error,
						getString(R.string.legal_phonemail));
			} else {
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * 检测密码的编码正确性
	 */
	private boolean matchPassWord() {
		// Same scheme as matchUserName, applied to the raw password field.
		boolean matched = false;
		passWord = ed_password.getText().toString();
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error,
					getString(R.string.notempty_password));
		} else {
			if (!RegularMatchUtil.isMatch(passWord, 5)) {
				InputHintUtil.updateFaileView(tv_error,
						getString(R.string.legal_password));
			} else {
				matched = true;
			}
		}
		return matched;
	}

	/** 发送验证码 */
	private void sendCode() {
		userName = ed_username.getText().toString();
		String codeType;
		// An existing passport requests code type "3"; otherwise "1" is requested.
		if (isPassPortExist) {
			codeType = "3";
		} else {
			codeType = "1";
		}
		requestLogin.sendCode(userName, codeType, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Logger.v(TAG, "sendCode onSuccess  = "
						+ new String(responseBody));
				String content = new String(responseBody);
				try {
					JSONObject object = new JSONObject(content);
					int status = object.optInt("status", -1);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.v(TAG, "sendCode arg3  = " + error);
			}
		});
	}

	private void updateSendView() {
		// Tag tagTimeCount blocks further sends until the timer ends. The name field is locked so
		// the code belongs to the name that requested it.
		timer.start();
		tv_apply.setText(R.string.join_pass);
		btn_verify.setBackgroundColor(darkBgColor);
		btn_sendCode.setBackgroundColor(darkBgColor);
		btn_sendCode.setTag(tagTimeCount);
		ed_username.setEnabled(false);
		img_clearname.setVisibility(View.INVISIBLE);
	}

	private void updateTimeEndView() {
		// Also reached from bindJalroDex; tag tagTimeEnd lets the next send-button press request a
		// code again.
		timer.cancel();
		btn_sendCode.setBackgroundColor(blueBgColor);
		btn_sendCode.setTag(tagTimeEnd);
		btn_sendCode.setText(R.string.resendverify);
		ed_username.setEnabled(true);
		img_clearname.setVisibility(View.VISIBLE);
	}

	private void updateTagState(int Tag) {
		// Called with btn_sendCode's current tag.
		if (Tag == tagSend || Tag == tagTimeEnd) {
			updateSendView();
			sendCode();
		}
	}

	private CountDownTimer timer = new CountDownTimer(timeTotal * 1000, 1000) {
		public void onTick(long millisUntilFinished) {
			// The label is the resend text plus whole seconds left, with truncation: 42300 ms
			// gives 42.
			btn_sendCode.setText(strSend + (int) (millisUntilFinished / 1000));
		}

		public void onFinish() {
			updateTimeEndView();
		}
	};

	private ImageView getImageView(int resId) {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				IMGAPPWIDTH, IMGAPPHEIGHT);
		// The margins are in pixels: 20 left, 15 top, 10 right, 5 bottom.
		params.setMargins(20, 15, 10, 5);
		image.setLayoutParams(params);
		image.setImageResource(resId);
		return image;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is detached while it updates the button, so no change made during handling
		// can re-enter it.
		ed_code.removeTextChangedListener(this);
		// A 6-character code such as "123456" turns the button blue and sets tagBind, while
		// "12345" stays dark. Dropping below six darkens the button but keeps tagBind.
		if (s.toString().length() >= 6) {
			btn_verify.setBackgroundColor(blueBgColor);
			btn_verify.setTag(tagBind);
		} else {
			btn_verify.setBackgroundColor(darkBgColor);
		}
		ed_code.addTextChangedListener(this);
	}
}
