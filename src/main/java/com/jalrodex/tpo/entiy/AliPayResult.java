package com.jalrodex.tpo.entiy;

/**
 * The answer of an Alipay payment, as PayTask.pay returns it:
 * resultStatus={9000};memo={...};result={partner="..."&out_trade_no="..."&...}.
 * resultStatus "9000" means paid; orderNum is the out_trade_no of the result part.
 */
public class AliPayResult {

	private String resultStatus;
	private String orderNum;

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String result = null;
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
		if (result != null) {
			for (String pair : result.split("&")) {
				if (pair.startsWith("out_trade_no=")) {
					orderNum = pair.substring("out_trade_no=".length()).replace("\"", "");
				}
			}
		}
	}

	/** The text between the braces of key={...}. */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		if (!part.startsWith(prefix) || !part.endsWith("}")) {
			return null;
		}
		return part.substring(prefix.length(), part.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getOrderNum() {
		return orderNum;
	}
}
