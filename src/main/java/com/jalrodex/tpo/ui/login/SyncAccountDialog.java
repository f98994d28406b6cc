/*
 * Offers the same account binding as a pop-up over an activity, through one shared instance from
 * getInstance. showDialogSycn records the user and the activity, shows an AlertDialog, wires its
 * views and reloads the services for that activity. Confirming checks the name, then the password,
 * Base64-encodes the password and sends the bind request. A reply with status 1 is saved to the
 * user DAO, shown in a toast and reported to the listener from setSyncFinishListener, which must
 * be set before a sync succeeds. Every context passed in must be an Activity, because it is cast
 * to one.
 */
package com.jalrodex.tpo.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.utils.InputHintUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.RegularMatchUtil;
import com.jalrodex.tpo.view.callback.SyncFinishCallBackListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class SyncAccountDialog implements View.OnFocusChangeListener, View.OnClickListener {
	private String TAG = SyncAccountDialog.class.getSimpleName();
	private TextView tv_error;
	private TextView tv_yes, tv_no;
	private EditText ed_userName, ed_passWord;
	private UserInfoDao userDao;
	private RequestLogin requestLogin;
	private String userName, passWord;
	private InputMethodManager imm;
	private String passPortPwd;
	private UserDataInfo user;
	private Context context;
	private final int blueBgColor = Color.argb(255, 55, 155, 252);
	private SyncFinishCallBackListener listener;
	private LoadDialog loadControl;

	/**
	 * Created by the first getInstance call with that call's context. Later calls return the same
	 * object whatever context they pass, and showDialogSycn switches to the current one.
	 */
	private static SyncAccountDialog mInstance = null;
	private AlertDialog dialog;

	/**
	 * init already runs here, so the context given to the constructor must also be an Activity
	 * with a stored user.
	 */
	private SyncAccountDialog(Context context) {
		this.context = context;
		init();
	}

	public static synchronized SyncAccountDialog getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SyncAccountDialog(context);
		}
		return mInstance;
	}

	public void showDialogSycn(Context context, UserDataInfo user) {
		this.user = user;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// This inflated view becomes the window content after show() and is the one initView
		// wires; the layout passed to setView is a separate inflation.
		View view = inflater.inflate(R.layout.edit_dialog, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.edit_dialog, null));
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		initView(view);
		// Runs again so the input manager, request helper, DAO and loading dialog belong to the
		// activity now showing the dialog.
		init();
	}

	public void setSyncFinishListener(SyncFinishCallBackListener listener) {
		this.listener = listener;
	}

	private void initView(View view) {
		tv_error = (TextView) view.findViewById(R.id.tv_error);
		tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		ed_userName = (EditText) view.findViewById(R.id.ed_username);
		ed_passWord = (EditText) view.findViewById(R.id.ed_password);
		ed_userName.setFocusable(true);
		ed_passWord.setFocusable(true);

		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);

		ed_userName.setOnFocusChangeListener(this);
		ed_passWord.setOnFocusChangeListener(this);

		// Cancelling, including the touch outside allowed above, hides the keyboard for both
		// fields.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				imm.hideSoftInputFromWindow(ed_userName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(ed_passWord.getWindowToken(), 0);
			}
		});

	}

	private void init() {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		requestLogin = RequestLogin.getInstance(context);
		userDao = (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
		loadControl = new LoadDialog((Activity) context, context.getString(R.string.syn_account));
		loadControl.dismissLoading();
		passPortPwd = userDao.query().getPassWord();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_all:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		case R.id.tv_yes:
			sycnBind();
			break;
		case R.id.tv_no:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.ed_username:
			if (hasFocus) {
				ed_userName.setCompoundDrawables(null, null, null, null);
				ed_userName.setHint("");
			}
			break;
		case R.id.ed_password:
			if (hasFocus) {
				ed_passWord.setCompoundDrawables(null, null, null, null);
				ed_passWord.setHint("");
				ed_passWord.setTextColor(blueBgColor);
				// Moving into the password field checks the username at once, and the error goes
				// into the dialog's tv_error.
				matchUserName();
			}
			break;
		default:
			break;
		}
	}

	private void sycnBind() {
		boolean isJudgeUserName = matchUserName();
		// The password is checked only after the username passes, so only one error shows at a
		// time.
		if (isJudgeUserName) {
			boolean isJudgePassWord = matchPassWord();
			if (isJudgeUserName && isJudgePassWord) {
				String pass = EnCodePassWord(passWord).trim();
				requestLogin.bindJalroDexApp(user.getPassport(), passPortPwd, userName, pass,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String content = new String(arg2);
								Logger.v(TAG, "sycnBind onSuccess = " + content);
								try {
									JSONObject json = new JSONObject(content);
									int status = json.optInt("status", -1);
									if (status == 1) {
										UserDataInfo user = JsonParse.parseUserInfo(content);
										user.setPassWord(passPortPwd);
										userDao.updateUserAll(user);
										Toast.makeText(context, context.getString(R.string.sycn_success),
												Toast.LENGTH_SHORT).show();
										// The listener is called without a check, so
										// setSyncFinishListener must have been called first.
										listener.onSyncSuccess();
									} else if (status == 0) {
										Toast.makeText(context, json.optString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								Toast.makeText(context, context.getString(R.string.sycn_fail), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onStart() {
								super.onStart();
								// The input dialog closes and the loading dialog appears as soon
								// as the request starts, so later results show as toasts instead
								// of in tv_error.
								dialog.dismiss();
								loadControl.showLoading();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after both success and failure, so the loading dialog
								// always closes.
								loadControl.dismissLoading();
							}
						});
			}
		}
	}

	private boolean matchUserName() {
		boolean matched = false;
		// Copies the field into userName and returns true only when it is non-empty and passes
		// rule 4; otherwise it writes a message to the dialog's error view.
		userName = ed_userName.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			InputHintUtil.updateFaileView(tv_error, context.getString(R.string.notempty_username));
		} else if (!RegularMatchUtil.isMatch(userName, 4)) {
			InputHintUtil.updateFaileView(tv_error, context.getString(R.string.legal_username));
		} else {
			matched = true;
		}
		return matched;
	}

	private boolean matchPassWord() {
		boolean matched = false;
		// Copies the field into passWord and returns true only when it is non-empty and passes
		// rule 5.
		passWord = ed_passWord.getText().toString();
		if (StringUtils.isEmpty(passWord)) {
			InputHintUtil.updateFaileView(tv_error, context.getString(R.string.notempty_password));
		} else if (!RegularMatchUtil.isMatch(passWord, 5)) {
			InputHintUtil.updateFaileView(tv_error, context.getString(R.string.legal_password));
		} else {
			matched = true;
		}
		return matched;
	}

	/**
	 * Base64-encodes the platform-default bytes of str. Base64.DEFAULT adds a trailing newline,
	 * which the caller's trim removes; for example, "abc" gives "YWJj\n", which is sent as "YWJj".
	 */
	public String EnCodePassWord(String str) {
		String encodeStr = "";
		byte[] encode = Base64.encode(str.getBytes(), Base64.DEFAULT);
		encodeStr = new String(encode);
		return encodeStr;
	}
}
