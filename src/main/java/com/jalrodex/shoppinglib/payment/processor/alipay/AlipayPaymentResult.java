package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.text.TextUtils;

/**
 * What came back from one Alipay call for an order: the client's result string, parsed into
 * Result, or the error that stopped the call before the client was reached.
 */
public class AlipayPaymentResult {

	public PayResult Result;
	private String orderNo;
	private Exception error;

	public AlipayPaymentResult(String payResult, String orderNo) {
		this.orderNo = orderNo;
		if (!TextUtils.isEmpty(payResult)) {
			setPayResult(payResult);
		}
	}

	public void setError(Exception error) {
		this.error = error;
	}

	public void setPayResult(String payResult) {
		Result = new PayResult(payResult);
	}

	/**
	 * True when the client answered; its resultStatus then tells paid, pending or cancelled.
	 */
	public boolean IsSuccess() {
		return error == null && Result != null;
	}

	/**
	 * The client's answer "resultStatus={9000};memo={...};result={...}".
	 */
	public static class PayResult {
		private String resultStatus;

		public PayResult(String raw) {
			if (raw == null) {
				return;
			}
			for (String part : raw.split(";")) {
				if (part.startsWith("resultStatus")) {
					int start = part.indexOf('{');
					int end = part.lastIndexOf('}');
					if (start >= 0 && end > start) {
						resultStatus = part.substring(start + 1, end);
					}
				}
			}
		}

		public String getResultStatus() {
			return resultStatus;
		}
	}
}
