package com.jalrodex.shoppinglib.jsapi;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Page-script bridge JavaLoginInterface: opens the login or bind screen the host prepared.
 */
public class LoginImp {

	private Context mContext;
	private Intent mIntent;

	public LoginImp(Context mContext, Intent intent) {
		this.mContext = mContext;
		this.mIntent = intent;
	}

	@JavascriptInterface
	public void login() {
		mContext.startActivity(mIntent);
	}
}
