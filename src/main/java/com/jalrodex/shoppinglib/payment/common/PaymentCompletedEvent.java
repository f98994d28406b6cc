package com.jalrodex.shoppinglib.payment.common;

/**
 * Posted on the EventBus when a channel reports its result.
 */
public class PaymentCompletedEvent {
	private PaymentType type;
	private PaymentResultStatus result;

	public PaymentCompletedEvent(PaymentType type, PaymentResultStatus result) {
		this.type = type;
		this.result = result;
	}

	public PaymentResultStatus getResult() {
		return result;
	}
}
