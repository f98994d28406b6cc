/*
 * Stand-in for the Umeng social SDK's UMSsoHandler, the base of the platform sign-in handlers.
 * No platform sign-in exists here: a handler never starts an authorization, so no activity result
 * belongs to one and authorizeCallBack has nothing to finish.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/** The activity request code this handler's sign-in would answer under. */
	public int getRequestCode() {
		return requestCode;
	}

	/** Joins the handler to the shared config, where getSsoHandler(requestCode) finds it. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
