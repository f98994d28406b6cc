/*
 * Stand-in for the Umeng social SDK's Weibo sign-in handler (signs nothing in; see UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(0x5A01);
	}
}
