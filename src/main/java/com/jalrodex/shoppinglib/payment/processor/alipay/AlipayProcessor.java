/*
 * Pays an order through the Alipay SDK in two asynchronous steps. First, payInternal asks a server
 * endpoint for the merchant settings (notify URL, partner id, RSA key, seller) and stores them in
 * AlipayPaymentSettings. Only after that succeeds does openAlipayClient build the quoted key=value
 * order string, sign it, and run PayTask in an AsyncTask. The result returns on the UI thread
 * through the inherited onPaymentCompleted.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentProcessor;
import com.jalrodex.shoppinglib.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayProcessor
		extends
		PaymentProcessor<AlipayPaymentSettings, AlipayPaymentResult, OrderInfo> {

	public static final String TAG = AlipayProcessor.class.getSimpleName();

	public AlipayProcessor(Context ctx, AlipayPaymentSettings settings) {
		super(ctx, settings);
	}

	protected void payInternal(final OrderInfo orderInfo) {
		Logger.d(TAG, String.format("OrderNum: %s", orderInfo.getOrderNumber()));

		final ProgressDialog dialog = ProgressDialog.show(this
				.getContext(), "", "正在处理, 请稍候...");

		// The settings request carries no body parameters, so only the headers below identify the
		// caller.
		Map<String, String> request = new HashMap<String, String>();

		NormalPostRequest apiRequest = new NormalPostRequest(
				AlipayPaymentSettings.ALIPAY_SECRET_API_URL, request,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog is dismissed first, so it closes whether or not the response
						// reports success.
						dialog.dismiss();
						AlipaySecretApiResponse apiResponse = new Gson()
								.fromJson(response.toString(),
										AlipaySecretApiResponse.class);
						if (apiResponse.isSuccess()) {
							AlipayPaymentSettings settings = getSettings();
							settings.setNotifyUrl(apiResponse.getNotifyUrl());
							settings.setPartnerId(apiResponse.getPartnerId());
							settings.setRsaPrivateKey(apiResponse
									.getRsaPrivateKey());
							settings.setSeller(apiResponse.getSeller());

							// The settings are filled before this call because signing on the
							// background thread reads them.
							openAlipayClient(orderInfo);
						} else {
							// When the server reports failure, only a toast is shown and
							// onPaymentCompleted is not called.
							Toast.makeText(AlipayProcessor.this.getContext(),
									apiResponse.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(AlipayProcessor.this.getContext(),
								"网络请求失败!", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("token", GlobalParameters.token);
				headers.put("systemId", GlobalParameters.systemId);
				headers.put("fromType", "android");
				return headers;
			}
		};

		GlobalApplication.getInstance().getRequestQueue(getContext()).add(apiRequest);
	}

	@Override
	public void pay(OrderInfo orderInfo) {
		this.payInternal(orderInfo);
	}

	@SuppressLint("NewApi")
	protected void openAlipayClient(final OrderInfo orderInfo) {
		// PayTask.pay blocks, so it runs in doInBackground, and onPostExecute hands the result
		// back on the UI thread.
		AsyncTask<OrderInfo, Void, AlipayPaymentResult> task = new AsyncTask<OrderInfo, Void,
				AlipayPaymentResult>() {
			@Override
			protected AlipayPaymentResult doInBackground(OrderInfo... params) {
				// The result starts out holding the order number. On an encoding error the
				// exception is attached instead, and the SDK is never called.
				AlipayPaymentResult paymentResult = new AlipayPaymentResult(
						"", params[0].getOrderNumber());

				String payInfo;
				try {
					payInfo = getSignPayInfo(params[0]);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					paymentResult.setError(e1);
					return paymentResult;
				}

				// 请求支付宝处理, 返回的是同步的结果
				PayTask alipay = new PayTask((Activity) getContext());
				String result = alipay.pay(payInfo);
				paymentResult.setPayResult(result);

				return paymentResult;
			}

			@Override
			protected void onPostExecute(AlipayPaymentResult result) {
				onPaymentCompleted(result);
			}
		};

		task.execute(orderInfo);
	}

	/**
	 * create the order info. 创建订单信息
	 *
	 * @param outTradeNo
	 *            订单号
	 * @param name
	 *            名称
	 * @param desciption
	 *            描述
	 * @param price
	 *            价格
	 */
	private String generateOrderInfo(String outTradeNo, String name,
			String desciption, BigDecimal price) {
		// Each value is wrapped in double quotes and the pairs are joined by &. For example, order
		// A1 at 12.50 gives ...&out_trade_no="A1"&...&total_fee="12.50". BigDecimal.toString keeps
		// the scale, so 12.5 and 12.50 give different strings.
		String orderInfo = "partner=" + "\"" + getSettings().getPartnerId()
				+ "\"";
		orderInfo += "&seller_id=" + "\"" + getSettings().getSeller() + "\"";
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + name + "\"";
		orderInfo += "&body=" + "\"" + desciption + "\"";
		orderInfo += "&total_fee=" + "\"" + price.toString() + "\"";
		orderInfo += "&notify_url=" + "\"" + getSettings().getNotifyUrl() + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * build the signed pay info for the order. 生成带签名的支付信息
	 * 
	 */
	private String getSignPayInfo(OrderInfo orderInfo)
			throws UnsupportedEncodingException {
		String info = generateOrderInfo(orderInfo.getOrderNumber(),
				orderInfo.getProductName(), orderInfo.getDescription(),
				orderInfo.getPrice());
		String sign = sign(info);
		// The signature covers only the order string, and sign and sign_type are appended after it
		// as &sign="..."&sign_type="RSA".
		String payInfo = info + "&sign=\"" + sign + "\"" + "&" + getSignType();

		Logger.d(TAG, "Alipay - URL: " + payInfo);
		return payInfo;
	}

	/**
	 * sign the order info use rsa. 对订单信息进行RSA签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) throws UnsupportedEncodingException {
		final String sign = SignUtils.sign(content, getSettings()
				.getRsaPrivateKey());
		// A null or empty signature is passed on as an empty value, which gives sign="".
		if (TextUtils.isEmpty(sign)) {
			return "";
		}
		// The signature is URL-encoded in UTF-8, so any +, / or = becomes %2B, %2F or %3D inside
		// the quoted value.
		return URLEncoder.encode(sign, "utf-8");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	public String getName() {
		return "alipay";
	}

	@Override
	public void setOrderInfo(OrderInfo order) {
		mOrderInfo = order;

	}
}
