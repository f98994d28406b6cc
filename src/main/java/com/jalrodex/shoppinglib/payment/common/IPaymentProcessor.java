package com.jalrodex.shoppinglib.payment.common;

/**
 * A payment channel as the page host sees it: give it the order, then start the payment.
 */
public interface IPaymentProcessor {

	void setOrderInfo(OrderInfo orderInfo);

	void pay();
}
