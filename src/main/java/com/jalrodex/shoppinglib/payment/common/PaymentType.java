/*
 * Payment channel named in a PaymentCompletedEvent: Alipay or Wechat.
 */
package com.jalrodex.shoppinglib.payment.common;

public enum PaymentType {
	Alipay, Wechat
}
