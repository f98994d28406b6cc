package com.jalrodex.tpo.utils;

/**
 * Stand-in for the DES decoder of the Alipay account keys that GET_PAYINFO sends (ParsePay). The key it decoded
 * with is not in the tree and is not made here, so it refuses: every value decodes to null, the pay order can't
 * be signed with a real account and payment stays unpaid.
 */
public class DESUtil {

	public static String decode(String data) {
		return null;
	}
}
