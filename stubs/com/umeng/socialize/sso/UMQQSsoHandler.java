/*
 * Stand-in for the Umeng social SDK's QQ sign-in handler (signs nothing in; see UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(0x5A02);
	}
}
