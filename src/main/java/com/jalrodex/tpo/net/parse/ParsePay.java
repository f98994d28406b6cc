/*
 * Reads payment configuration and order confirmation responses into AliPayInfo and AliOrderInfo
 * objects. Payment fields are run through DESUtil.decode before being stored, while order fields
 * are copied as they arrive. Both methods return null when parsing fails.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.entiy.AliOrderInfo;
import com.jalrodex.tpo.entiy.AliPayInfo;
import com.jalrodex.tpo.utils.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePay {
	/**
	 * 解析支付信息
	 * 
	 * @param content
	 * @return
	 */
	public static AliPayInfo parsePayInfo(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			// getJSONObject throws when payInfo is missing, which leads to a null return.
			JSONObject json = obj.getJSONObject("payInfo");
			AliPayInfo payInfo = new AliPayInfo();
			String privateKey = json.optString("rsaPrivateKey");
			String partnerId = json.optString("partnerId");
			String notifyUrl = json.optString("notifyUrl");
			String seller = json.optString("seller");
			// Each value is decoded with DESUtil.decode; a missing key reaches it as the empty
			// string from optString, and any exception from decoding also makes the method return
			// null.
			payInfo.setPrivateKey(DESUtil.decode(privateKey));
			payInfo.setPartnerId(DESUtil.decode(partnerId));
			payInfo.setNotifyUrl(DESUtil.decode(notifyUrl));
			payInfo.setSeller(DESUtil.decode(seller));
			return payInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 下单成功之后服务器返回内容
	 * 
	 * @param content
	 * @return
	 */
	public static AliOrderInfo parseOrderInfo(String content) {
		AliOrderInfo info = null;
		try {
			JSONObject obj = new JSONObject(content);
			// A missing orderInfo object throws and the method returns null; missing fields inside
			// it fall back to empty strings, NaN for the price or 0 for the status.
			JSONObject json = obj.getJSONObject("orderInfo");
			info = new AliOrderInfo();
			info.setOrderNum(json.optString("orderNum"));
			info.setOrderPrice(json.optDouble("actualAmount"));
			info.setOrderName(json.optString("orderName"));
			info.setOrderDes(json.optString("description"));
			info.setOrderStatus(json.optInt("orderStatus"));
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
}
