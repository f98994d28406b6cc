/*
 * Stand-in for the WeChat SDK's WXAPIFactory (no WeChat app or WeChat Pay here). An intent handed
 * to handleIntent is taken as WeChat's answer to a payment, and that answer is unpaid: a pay
 * response (type 5) with errCode -2 (not paid, cancelled). Only a test's own call to
 * setPaidForTest(true) makes it answer paid (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** Type of a pay response. */
	private static final int TYPE_PAY = 5;

	private static volatile boolean paidForTest = false;

	/** For tests only: whether the next pay answers say paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return TYPE_PAY;
					}
				};
				if (paidForTest) {
					resp.errCode = 0;
				} else {
					resp.errCode = -2;
					resp.errStr = "not paid: no WeChat Pay here";
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
