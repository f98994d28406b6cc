/*
 * Collects a username and password for a new account, checks both locally, and passes them to
 * RegisterVerificateActivity for the next step. onCreate runs initView, initTitle and then init.
 * init reads the calling intent and creates requestLogin, which checkPassPort needs. When the
 * password field gains focus and the username is valid, checkPassPort asks the server whether that
 * username already exists and stores the answer in isPassPortExist. register() reads that flag
 * before going on. Text watchers show or hide the clear and eye buttons, and every validation
 * message goes to tv_error through InputHintUtil.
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
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.RegularMatchUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements View.OnFocusChangeListener, View.OnClickListener{

	/**
	 * Static reference set to this instance in init(), so it points at the most recently
	 * initialized register screen.
	 */
	public static Context context;
	
	private String TAG = "RegisterActivityTest";
	private EditText ed_userName;
	private EditText ed_passWord;
	private ImageView img_eye;
	private TextView tv_userName,tv_passWord;
	private TextView tv_error;
	private Button btn_register;
	private ImageView img_clearPass,img_clearName;
	private RelativeLayout layout_all;
	private TextView title;
	private Button btBack;
	/**
	 * Counts eye-button taps modulo 2: 0 means the password is masked, 1 means it is shown as
	 * plain text.
	 */
	private int index = 0;
	/**
	 * Filled as a side effect of matchUserName and matchPassWord. register() and checkPassPort
	 * read these fields after calling them rather than reading the EditTexts again.
	 */
	private String userName,passWord; 
	private InputMethodManager imm;
	private final int blueBgColor = Color.argb(255, 55, 155, 252);
    private ClassInfo mInfo;
    private RequestLogin requestLogin;
    /**
     * Forwarded unchanged to RegisterVerificateActivity. init() replaces a missing extra with "",
     * so it is never null after init runs.
     */
    private String loginFrom = "";
    /**
     * Reset to false before each server check and set true only when the reply has status 1. Until
     * such a reply arrives it stays false, so register() lets the user through.
     */
    private boolean isPassPortExist = false;  // 手机号是否已注册
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitleVisibility(View.GONE);
		// initView binds views and listeners. initTitle wires the back button that onClick handles
		// under bt_left. init must still run, because checkPassPort dereferences requestLogin.
		initView();
		initTitle();
		init();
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
		btn_register = (Button) findViewById(R.id.btn_register);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		
		ed_userName.setOnFocusChangeListener(this);
		ed_passWord.setOnFocusChangeListener(this);
		img_eye.setOnClickListener(this);
		img_clearName.setOnClickListener(this);
		img_clearPass.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		layout_all.setOnClickListener(this);
		
		// Called only after both EditTexts are bound, because the watchers reference them and the
		// clear and eye icons.
		updateClearEdit();
	}
	
	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.register);

		btBack.setOnClickListener(this);
	}
	@Override
	protected void init() {
		context = this;
		Intent intent = getIntent();
		// mInfo may stay null if the extra is absent. It is forwarded as-is in register().
		if (intent != null) {
	        mInfo = intent.getParcelableExtra("classInfo");
	        loginFrom = intent.getStringExtra("key_loginfrom");
	        if (loginFrom == null) {
	        	loginFrom = "";
			}
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 创建请求接口对象
        requestLogin = RequestLogin.getInstance(this);
	}
	
	private void updateClearEdit(){
		ed_userName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The watcher detaches itself while it updates icons and reattaches afterwards, so
				// the handler cannot be re-entered during the update.
				ed_userName.removeTextChangedListener(this);
				// INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
				// when text appears or disappears.
				if(0 < s.toString().length()){
					img_clearName.setVisibility(View.VISIBLE);
				}else{
					img_clearName.setVisibility(View.INVISIBLE);
				}
				ed_userName.addTextChangedListener(this);
			}
		});
		
		ed_passWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				ed_passWord.removeTextChangedListener(this);
				// The clear and eye buttons appear together, and only while the password field has
				// at least one character.
				if(0 < s.toString().length()){
					img_clearPass.setVisibility(View.VISIBLE);
					img_eye.setVisibility(View.VISIBLE);
				}else{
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
			// Only gaining focus has an effect. On blur the label stays visible and the emptied
			// hint is not restored.
			if(hasFocus){
				tv_userName.setVisibility(View.VISIBLE);
				ed_userName.setCompoundDrawables(null, null, null, null);
				ed_userName.setHint("");
			}
			break;
		case R.id.ed_password:
			if(hasFocus){
				tv_passWord.setVisibility(View.VISIBLE);
				ed_passWord.setCompoundDrawables(null, null, null, null);
				ed_passWord.setHint("");
				ed_passWord.setTextColor(blueBgColor);//输入文字颜色变为蓝色
                // Leaving the username for the password field triggers validation. On failure
                // matchUserName writes the error to tv_error and no server check is made.
                if (matchUserName()) {
                    // Cleared first so an earlier positive answer does not outlive an edited
                    // username.
                    isPassPortExist = false;
                    checkPassPort();
                }
			}
			break;
		default:
			break;
		}
	}
    // 验证用户注册状态
    private void checkPassPort() {
        requestLogin.checkPassPort(userName, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before parsing it as JSON.
                String content = new String(responseBody);
                Logger.v(TAG, "onSuccess content = " + content);
                try {
                    JSONObject jObj = new JSONObject(content);
                    // A missing status becomes -1. Any value other than 1 leaves isPassPortExist
                    // false.
                    int status = jObj.optInt("status", -1);
                    if (status == 1) {
                        // 用户已存在
                        isPassPortExist  = true;
                        InputHintUtil.updateFaileView(tv_error, getString(R.string.passport_exist));
                    }
                } catch (JSONException e) {
                    // 响应无法解析时忽略
                }
            }

            // A network failure leaves isPassPortExist false, so registration is not blocked.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// Tapping the background dismisses the soft keyboard if it is showing.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			}
			break;
		case R.id.img_clearname:
			// setText("") also fires the watcher. Hiding the icon here as well keeps the clear
			// action self-contained.
			ed_userName.setText("");
			img_clearName.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_clearpass:
			ed_passWord.setText("");
			img_clearPass.setVisibility(View.INVISIBLE);
			img_eye.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_eye://眼睛按钮
			Logger.v(TAG, "img_eye");
			updateSwitch();
			break;
		case R.id.tv_forget://忘记密码
			Logger.v(TAG, "tv_forget");
			break;
		case R.id.btn_register://注册按钮
			register();
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	//注册按钮
	private void register(){
        //发送到下一个注册界面进行验证
        boolean isJudgeUserName = matchUserName();
        if (isJudgeUserName) {
            // The flag comes from the last focus-triggered check. With username valid and flag
            // true, only the exists error is shown and the password is not validated.
            if (isPassPortExist) {
                InputHintUtil.updateFaileView(tv_error, getString(R.string.passport_exist));
            } else {
                boolean isJudgePassWord = matchPassWord();
                if (isJudgeUserName && isJudgePassWord) {
                    // The encoded, trimmed password travels in the "passWord" extra, not the raw
                    // field text.
                    String pass = EnCodePassWord(passWord).trim();
                    // finish() is called before startActivity, so this screen is dropped from the
                    // back stack and back from the next screen does not return here.
                    finish();
                    Intent intent = new Intent(this, RegisterVerificateActivity.class);
                    intent.putExtra("userName", userName);
                    intent.putExtra("passWord", pass);
                    intent.putExtra("key_loginfrom", loginFrom);
                    intent.putExtra("classInfo", mInfo);
                    startActivity(intent);
                }
            }
        }
	}
	
	/**
	 * Returns true only for non-empty text that passes RegularMatchUtil rule 3. A success does not
	 * clear a message already in tv_error.
	 */
	private  boolean matchUserName() {
		boolean result = false;
		userName = ed_userName.getText().toString();
		if(StringUtils.isEmpty(userName)){
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_username));
		}else if (!RegularMatchUtil.isMatch(userName, 3)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_phonemail));
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Same pattern as matchUserName, but with rule 6. On failure passWord still holds the rejected
	 * text.
	 */
	private boolean matchPassWord() {
		boolean result = false;
		passWord = ed_passWord.getText().toString();
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.notempty_password));
		} else if (!RegularMatchUtil.isMatch(passWord, 6)) {
			InputHintUtil.updateFaileView(tv_error, getString(R.string.legal_password));
		} else{
			result = true;
		}
		return result;
	}
	
	private void updateSwitch(){
		// The pre-increment then modulo cycles index as 0→1→0. So the first tap reveals the text
		// and the second masks it again.
		index = ++index%2;
		if(index == 0){
			img_eye.setImageResource(R.drawable.icon_eye_close);
			ed_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// Moves the cursor to the end of the text after the transformation changes.
			ed_passWord.setSelection(ed_passWord.getText().length());
		}else{
			img_eye.setImageResource(R.drawable.icon_eye_open);
			ed_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ed_passWord.setSelection(ed_passWord.getText().length());
		}
	}
}
