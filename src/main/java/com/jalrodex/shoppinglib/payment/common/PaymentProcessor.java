package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;

/**
 * Base of the payment channels. S is the channel's settings, R the raw result the channel
 * returns and O the order it pays. The result goes to the completed listener set by
 * PaymentManager.
 */
public abstract class PaymentProcessor<S, R, O> implements IPaymentProcessor {

	private Context mContext;
	private S mSettings;
	private PaymentCompletedListener<R> mCompletedListener;
	protected O mOrderInfo;

	public PaymentProcessor(Context ctx, S settings) {
		mContext = ctx;
		mSettings = settings;
	}

	public Context getContext() {
		return mContext;
	}

	public S getSettings() {
		return mSettings;
	}

	public void setPaymentCompletedListener(PaymentCompletedListener<R> listener) {
		mCompletedListener = listener;
	}

	public abstract void pay(O orderInfo);

	public abstract String getName();

	@Override
	public void pay() {
		pay(mOrderInfo);
	}

	protected void onPaymentCompleted(R result) {
		if (mCompletedListener != null) {
			mCompletedListener.onPaymentCompleted(result);
		}
	}
}
