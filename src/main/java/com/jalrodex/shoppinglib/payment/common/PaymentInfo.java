package com.jalrodex.shoppinglib.payment.common;

/**
 * Posted on the EventBus once the order is fetched: what to pay, with which channel, and the
 * pages to show after success or failure.
 */
public class PaymentInfo {
	public OrderInfo OrderDetail;
	public String PaymentProcessorName;
	public String successUrl;
	public String failureUrl;
}
