/*
 * Turns the raw result of an Alipay client call into a PaymentCompletedEvent of type Alipay and
 * posts it on the EventBus. Payment screens learn the outcome without holding the processor. Only
 * the resultStatus code is inspected, and each call posts exactly one event.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedListener;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.common.PaymentType;

import de.greenrobot.event.EventBus;

public class AlipayPaymentCompletedListener extends
		PaymentCompletedListener<AlipayPaymentResult> {
	private static final String TAG = AlipayPaymentCompletedListener.class.getSimpleName();
	
	public AlipayPaymentCompletedListener (Context ctx) {
		super(ctx);
	}
	
	@Override
	public void onPaymentCompleted(AlipayPaymentResult result) {
		this.handleAlipayPaymentResult(result);
	}
	
	/**
	 * Handles the payment result returned by Alipay
	 * @param result
	 */
	private void handleAlipayPaymentResult(AlipayPaymentResult result) {
		// FAILED is the default, so a failed call, a null status, or any code other than 9000,
		// 8000 or 6001 ends as FAILED. TextUtils.equals returns false for a null status.
		PaymentResultStatus status = PaymentResultStatus.FAILED;
		if(result.IsSuccess()) {			
			String statusFlag = result.Result.getResultStatus();
			Log.d(TAG, "Alipay Result Status: " + statusFlag);
					
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(statusFlag, "9000")) {		
				status = PaymentResultStatus.SUCCESS;
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果确认中
				if (TextUtils.equals(statusFlag, "8000")) {
					// The pending code is reported to listeners as SUCCESS, the same as 9000.
					status  = PaymentResultStatus.SUCCESS;
				} else if(TextUtils.equals(statusFlag, "6001")){
					// “6001”代表已取消支付
					status = PaymentResultStatus.CANCELLED;
				}				
			}		
		}
		
		PaymentCompletedEvent evt = new PaymentCompletedEvent(PaymentType.Alipay, status);
		EventBus.getDefault().post(evt);	
	}	
}
