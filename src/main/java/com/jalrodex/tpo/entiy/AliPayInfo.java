/*
 * Holds four account strings, each with a plain getter and setter. The class does no decoding of
 * its own, so a getter returns exactly the string that was set, or null if none was set.
 */
package com.jalrodex.tpo.entiy;

/**
 * The Alipay account keys of GET_PAYINFO, each decoded with DESUtil by ParsePay.
 */
public class AliPayInfo {

	private String partnerId;
	private String seller;
	private String privateKey;
	private String notifyUrl;

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

}
