/*
 * Receives WeChat SDK intents, turns a payment response into a PaymentResultStatus, posts a
 * PaymentCompletedEvent on the default EventBus and then closes. Both onCreate and onNewIntent
 * hand the intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity.
 */
package com.jalrodex.tpo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.common.PaymentType;
import com.jalrodex.tpo.R;

import de.greenrobot.event.EventBus;

/**
 * 支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI mWxApi = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_entry);
        // Created here before any intent is handled; onNewIntent reuses this instance.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        try {
			mWxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			Log.e(TAG, "Error", e);
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest intent rather
        // than the one that first started the activity.
        setIntent(intent);

        try {
			mWxApi.handleIntent(intent, this);
		} catch (Exception e) {
			Log.e(TAG, "Error", e);
		}
    }

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "WeChat - onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "WeChat - onResp, errCode = " + resp.errCode);
		// 5: 支付结果回调类型
		if(resp.getType() == 5) {
			Log.d(TAG, String.format("Wechat - errCode: %d, errStr: %s, openId: %s, transactionId: %s", resp.errCode, resp.errStr, resp.openId, resp.transaction));
			// CANCELLED is the fallback, so any errCode other than 0, -1 or -2 (for example -3) is
			// reported as cancelled.
			PaymentResultStatus status = PaymentResultStatus.CANCELLED;
			switch (resp.errCode) {
			case -2:
				status = PaymentResultStatus.CANCELLED;
				break;
			case -1:
				status = PaymentResultStatus.FAILED;
				break;
			case 0:
				status = PaymentResultStatus.SUCCESS;
				break;
			default:
				break;
			}
			PaymentCompletedEvent event = new PaymentCompletedEvent(PaymentType.Wechat, status);
			EventBus.getDefault().post(event);
		}
		// Runs for every response, payment or not, so the activity never stays open once WeChat
		// has answered.
		finish();
	}
}
