/*
 * Stand-in for the Tencent QQ open SDK's QQAuth (no QQ sign-in service here): no session is ever
 * valid, and logout has nothing to end.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth() {
		token = new QQToken();
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void logout(Context context) {
	}

	public QQToken getQQToken() {
		return token;
	}
}
