package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;

import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentCompletedListener;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentSettings;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayProcessor;

/**
 * Picks the payment channel by the processor name the page sends.
 */
public class PaymentManager {

	private Context mContext;

	public PaymentManager(Context ctx) {
		mContext = ctx;
	}

	/**
	 * @return the channel for the name ("alipay"), or null for a name no channel answers to
	 */
	public IPaymentProcessor getProcessor(String name) {
		if ("alipay".equalsIgnoreCase(name)) {
			AlipayProcessor processor = new AlipayProcessor(mContext, new AlipayPaymentSettings());
			processor.setPaymentCompletedListener(new AlipayPaymentCompletedListener(mContext));
			return processor;
		}
		return null;
	}
}
