/*
 * Lets the user set a new password, sending the code and passport from the intent together with
 * the encoded new password through RequestLogin.resetPassWord. Before sending, matchPassWord
 * checks that the first field is non-empty and passes RegularMatchUtil rule 5, storing it in
 * passWord, and resetPassWord then requires the second field to equal it. A reply with status 1
 * closes the screen, and status 0 shows the server message in tv_error. Text watchers, focus
 * handling and the eye icon only change labels, hints, clear icons and whether the second field is
 * masked.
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
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 重设密码页
 */
public class ResetPassWordActivity extends BaseFragmentActivity implements View.OnFocusChangeListener,
		View.OnClickListener {

	/**
	 * Static handle set to this activity in init.
	 */
	public static Context context;
	private String TAG = "ResetPassWordActivity";

	private EditText ed_passWord, ed_passWord2;
	private TextView tv_error;
	private TextView tv_passWord, tv_passWord2;
	private Button btn_finish;
	private Button btBack;
	/**
	 * img_eye toggles masking of the second password field only; each clear icon empties its own
	 * field.
	 */
	private ImageView img_eye, img_clearPass1, img_clearPass2;
	private String passWord;
	private String passWord2;
	private RelativeLayout layout_all;

	private TextView title;

	private RequestLogin requestLogin;
	private LoadDialog loadControl;

	private InputMethodManager imm;

	/**
	 * Counts eye taps modulo 2: 0 means the second field is masked, 1 means it is shown as plain
	 * text.
	 */
	private int index = 0;
	private final int blueBgColor = Color.argb(255, 55, 155, 252);// #379bfc
	/**
	 * Both default to "" but are replaced from the intent in init; getStringExtra yields null for
	 * a missing extra, and both go unchanged into resetPassWord.
	 */
	private String code= "";
	private String passport = "";

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		View btRight = layout_title.findViewById(R.id.bt_right);
		btRight.setVisibility(View.GONE);

		title = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.forget_password);

		btBack.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
	}

	@Override
	protected void initView() {
		tv_passWord = (TextView) findViewById(R.id.tv_password);
		tv_passWord2 = (TextView) findViewById(R.id.tv_password2);
		tv_error = (TextView) findViewById(R.id.tv_error);
		ed_passWord = (EditText) findViewById(R.id.ed_password);
		ed_passWord2 = (EditText) findViewById(R.id.ed_password2);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		img_clearPass1 = (ImageView) findViewById(R.id.img_clearpass);
		img_clearPass2 = (ImageView) findViewById(R.id.img_clearpass2);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);

		ed_passWord.setOnFocusChangeListener(this);
		ed_passWord2.setOnFocusChangeListener(this);
		img_eye.setOnClickListener(this);
		img_clearPass1.setOnClickListener(this);
		img_clearPass2.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		layout_all.setOnClickListener(this);
	}

	@Override
	protected void init() {
		context = this;
		loadControl = new LoadDialog(this, getString(R.string.change_password));
		// Created hidden; the request's onStart shows it.
		loadControl.dismissLoading();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		requestLogin = RequestLogin.getInstance(ResetPassWordActivity.this);
		updateClearEdit();

		Intent intent = getIntent();
		if (intent != null) {
			code = intent.getStringExtra("code");
			passport = intent.getStringExtra("passport");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// Tapping the background hides the keyboard, but only when the input method reports it
			// is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		case R.id.btn_finish:
			resetPassWord();
			break;
		case R.id.img_clearpass:
			ed_passWord.setText("");
			// The eye icon is hidden too; it reappears on the next edit to the second field, whose
			// watcher sets it.
			img_clearPass1.setVisibility(View.INVISIBLE);
			img_eye.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_eye:
			Logger.v(TAG, "img_eye");
			updateSwitch();
			break;
		case R.id.img_clearpass2:
			ed_passWord2.setText("");
			img_clearPass2.setVisibility(View.INVISIBLE);
			img_eye.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_left:
			finish();
			break;
		}

	}

	private void updateClearEdit() {
		ed_passWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Detached while icon visibility changes and reattached before returning so later
				// edits still fire it; the clear icon shows for any non-empty text.
				ed_passWord.removeTextChangedListener(this);
				if (s.toString().length() > 0) {
					img_clearPass1.setVisibility(View.VISIBLE);
				} else {
					img_clearPass1.setVisibility(View.INVISIBLE);
				}
				ed_passWord.addTextChangedListener(this);
			}
		});

		ed_passWord2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ed_passWord2.removeTextChangedListener(this);
				if (s.toString().length() > 0) {
					img_clearPass2.setVisibility(View.VISIBLE);
					// The eye icon follows the second field, because updateSwitch only changes
					// masking on ed_passWord2.
					img_eye.setVisibility(View.VISIBLE);
				} else {
					img_clearPass2.setVisibility(View.INVISIBLE);
					img_eye.setVisibility(View.INVISIBLE);
				}
				ed_passWord2.addTextChangedListener(this);
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ed_password:
			// Gaining focus shows the floating label and removes the hint and compound drawables;
			// losing focus changes nothing, so the label stays.
			if (hasFocus) {
				tv_passWord.setVisibility(View.VISIBLE);
				ed_passWord.setCompoundDrawables(null, null, null, null);

				ed_passWord.setHint("");
			}
			break;
		case R.id.ed_password2:
			if (hasFocus) {
				tv_passWord2.setVisibility(View.VISIBLE);
				ed_passWord2.setCompoundDrawables(null, null, null, null);

				ed_passWord2.setHint("");
				ed_passWord2.setTextColor(blueBgColor);
				// Validates the first password as soon as the second field gains focus, so its
				// error shows early; the result is not used here.
				matchPassWord();
			}
			break;
		}
	}

	private void resetPassWord() {
		// matchPassWord also stores the first field in passWord, which the equality check below
		// relies on.
		boolean isJudgePass = matchPassWord();
		if (isJudgePass) {
			passWord2 = ed_passWord2.getText().toString();
			if (!passWord.equals(passWord2)) {
				InputHintUtil.updateFaileView(tv_error, getString(R.string.notsame_password));
			} else {
				// EnCodePassWord is applied to the new password and its result trimmed before it
				// is sent.
				String pass = EnCodePassWord(passWord).trim();
				requestLogin.resetPassWord(passport, pass, code, new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						// Every outcome hides the dialog again: onSuccess before parsing,
						// onFailure directly.
						super.onStart();
						loadControl.showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String content = new String(responseBody);
						loadControl.dismissLoading();
						try {
							JSONObject json = new JSONObject(content);
							// A missing status reads as -1 and falls through the switch, so the
							// screen stays open with no message; parse errors are only printed.
							int status = json.optInt("status", -1);
							switch (status) {
							case 0:
								String message = json.optString("message");
								InputHintUtil.updateFaileView(tv_error, message);
								break;
							case 1:
								// Status 1 closes the screen without setting a result.
								finish();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadControl.dismissLoading();
					}
					
				});
			}
		}

	}

	private boolean matchPassWord() {
		passWord = ed_passWord.getText().toString();
		// Emptiness is checked first, so a blank field gets the not-empty message rather than the
		// format one; a non-empty value that fails rule 5 gets legal_password.
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_password));
			return false;
		} else if (!RegularMatchUtil.isMatch(passWord, 5)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_password));
			return false;
		} else {
			return true;
		}
	}

	private void updateSwitch() {
		index++;
		// Example: index 0, tap, becomes 1 and the text is shown with the open eye; another tap
		// gives 2 % 2 = 0 and masks it again. Each branch moves the cursor to the end of the text
		// after the switch.
		index = index % 2;
		if (index == 0) {
			img_eye.setImageResource(R.drawable.icon_eye_close);
			ed_passWord2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ed_passWord2.setSelection(ed_passWord2.getText().length());
		} else {
			img_eye.setImageResource(R.drawable.icon_eye_open);
			ed_passWord2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ed_passWord2.setSelection(ed_passWord2.getText().length());
		}
	}

}
