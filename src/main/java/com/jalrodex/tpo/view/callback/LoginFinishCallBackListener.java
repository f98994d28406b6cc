/*
 * Login outcome callbacks: success hands over the user, while login or registration failures carry
 * a message.
 */
package com.jalrodex.tpo.view.callback;

import com.jalrodex.tpo.data.UserDataInfo;

/**
 * @Description 登录完成的回调接口
 *
 */
public interface LoginFinishCallBackListener {
	public void onLoginSuccess(UserDataInfo user);
	
	public void onLoginFailed(String msg);
	
	public void onRegisterFailed(String msg);
}
