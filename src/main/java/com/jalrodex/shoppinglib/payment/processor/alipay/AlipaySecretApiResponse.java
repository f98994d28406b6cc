/*
 * Carries the parsed fields of one JSON answer; Gson fills them by name and the class exposes only
 * getters.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

/**
 * Answer of ALIPAY_SECRET_API_URL, read with Gson:
 * {"success":true,"errorMessage":"","partnerId":"","seller":"","rsaPrivateKey":"","notifyUrl":""}.
 */
public class AlipaySecretApiResponse {
	/**
	 * Stays false when the JSON lacks this key, and the String fields stay null in the same case.
	 */
	private boolean success;
	private String errorMessage;
	private String partnerId;
	private String seller;
	private String rsaPrivateKey;
	private String notifyUrl;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getSeller() {
		return seller;
	}

	public String getRsaPrivateKey() {
		return rsaPrivateKey;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}
}
