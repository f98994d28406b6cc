/*
 * Stand-in for the Tencent QQ open SDK's QQToken: the app id, and no access token.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
