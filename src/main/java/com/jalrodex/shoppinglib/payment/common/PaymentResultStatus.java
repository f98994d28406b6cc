/*
 * Outcome a payment channel reports in a PaymentCompletedEvent.
 */
package com.jalrodex.shoppinglib.payment.common;

public enum PaymentResultStatus {
	SUCCESS, FAILED, CANCELLED
}
