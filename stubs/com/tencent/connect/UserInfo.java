/*
 * Stand-in for the Tencent QQ open SDK's UserInfo (no QQ service here): no one is signed in, so
 * getUserInfo answers with an error on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(Tencent.ERROR_NO_SERVICE, "no QQ service", "not signed in"));
			}
		});
	}
}
