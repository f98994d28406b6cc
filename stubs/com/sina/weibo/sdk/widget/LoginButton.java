/*
 * Stand-in for the Weibo SDK's LoginButton (no Weibo sign-in service here): a plain button. A tap
 * goes first to the external click listener, then the sign-in listener hears an error; it never
 * signs in.
 */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginButton extends Button implements View.OnClickListener {
	private WeiboAuth.AuthInfo authInfo;
	private WeiboAuthListener authListener;
	private View.OnClickListener externalOnClickListener;

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		this.authInfo = authInfo;
		this.authListener = authListener;
	}

	public void setExternalOnClickListener(View.OnClickListener listener) {
		externalOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (externalOnClickListener != null) {
			externalOnClickListener.onClick(v);
		}
		if (authListener != null) {
			authListener.onWeiboException(new WeiboException("no Weibo sign-in service"
					+ (authInfo != null ? " for app " + authInfo.getAppKey() : "")));
		}
	}
}
