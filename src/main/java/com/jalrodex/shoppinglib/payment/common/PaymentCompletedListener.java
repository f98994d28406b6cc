package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;

/**
 * Turns a channel's raw result R into a PaymentCompletedEvent.
 */
public abstract class PaymentCompletedListener<R> {

	protected Context mContext;

	public PaymentCompletedListener(Context ctx) {
		mContext = ctx;
	}

	public abstract void onPaymentCompleted(R result);
}
