package com.jalrodex.shoppinglib.payment.processor.alipay;

import com.jalrodex.shoppinglib.global.Constant;

/**
 * The merchant data an Alipay order is signed with. AlipayProcessor fills it from the shop
 * server (ALIPAY_SECRET_API_URL) before each payment.
 */
public class AlipayPaymentSettings {

	public static String ALIPAY_SECRET_API_URL = Constant.JAVA_PATH + "/m_pay/getAlipayInfo.action";

	private String notifyUrl;
	private String partnerId;
	private String rsaPrivateKey;
	private String seller;

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getRsaPrivateKey() {
		return rsaPrivateKey;
	}

	public void setRsaPrivateKey(String rsaPrivateKey) {
		this.rsaPrivateKey = rsaPrivateKey;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}
}
