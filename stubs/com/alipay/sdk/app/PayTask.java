/*
 * Stand-in for the Alipay SDK's PayTask (no Alipay here). pay() answers unpaid: a result string
 * "resultStatus={6001};memo={...};result={}" (6001: the payment was not made). Only a test's own
 * call to setPaidForTest(true) makes it answer paid: resultStatus 9000 with the order it was given
 * echoed in result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether the next payments answer paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={not paid: no Alipay here};result={}";
	}
}
