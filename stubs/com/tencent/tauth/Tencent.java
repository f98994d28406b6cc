/*
 * Stand-in for the Tencent QQ open SDK's Tencent entry point (no QQ sign-in service here): a
 * sign-in never signs in; the listener hears an error on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	/** Error code the listener hears: no QQ sign-in service. */
	public static final int ERROR_NO_SERVICE = -1;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_NO_SERVICE, "no QQ sign-in service",
						"app " + appId + " was not signed in"));
			}
		});
	}
}
