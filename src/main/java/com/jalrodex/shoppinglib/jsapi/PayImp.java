/*
 * Lets a web page's script start a payment by order number. It fetches that order's details from
 * the server and posts them on the EventBus as a PaymentInfo for the payment code to handle. A
 * non-cancelable progress dialog covers the request and is closed by both the success and error
 * listeners. A non-zero server status only shows a toast with the server's message.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.jalrodex.shoppinglib.entity.H5OrderDetailResult;
import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.utils.DialogUtils;
import com.jalrodex.shoppinglib.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayImp {

	private Context mContext;
	private static String url = "/m_pay/getPayOrder.action";

	private static String description = "示例网络公司";
	private static String productName = "充值";
	RequestQueue requestQueue;
	ProgressDialog pd;
	private static String chargeOrderNum = "";

	public PayImp(Context mContext) {
		this.mContext = mContext;
		requestQueue = GlobalApplication.getInstance().getRequestQueue(mContext);

	}

	@JavascriptInterface
	public void pay(String orderNo, final String mPaymentProcessName,
			final int payType, final String successUrl, final String failedUrl) {

		pd = new ProgressDialog(mContext);
		pd.setCancelable(false);
		new DialogUtils().showPd("正在获取订单信息，请稍候", pd);
		pd.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNum", orderNo);
		// payType is sent as its decimal string, so 2 becomes "2". The same string is later stored
		// in the OrderInfo.
		params.put("payType", payType + "");

		NormalPostRequest normalPostRequest = new NormalPostRequest(
				Request.Method.POST, Constant.JAVA_PATH + url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						H5OrderDetailResult result = new Gson().fromJson(
								response.toString(), H5OrderDetailResult.class);
						int status = result.getStatus();
						String mDescription = description;
						// Status 0 is the only success case. Number, name and amount come from the
						// server, while the description is always the fixed class constant.
						if (status == 0) {
							BigDecimal price = result.getResult()
									.getActualAmount();
							String sn = result.getResult().getOrderNum();
							// This local shadows the static productName field, so the server's
							// order name wins over the fixed value.
							String productName = result.getResult()
									.getOrderName();

							PaymentInfo paymentInfo = new PaymentInfo();
							paymentInfo.OrderDetail = new OrderInfo(sn,
									productName, mDescription, price, payType
											+ "");
							paymentInfo.PaymentProcessorName = mPaymentProcessName;
							paymentInfo.successUrl = successUrl;
							paymentInfo.failureUrl = failedUrl;

							// The success and failure URLs from the page travel with the order
							// unchanged.
							EventBus.getDefault().post(paymentInfo);

						} else {
							ToastUtil.show(mContext, result.getMessage());
						}
						// The response listener cancels whatever dialog the pd field holds when it
						// runs, and a later pay call replaces that field.
						pd.cancel();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error or timeout closes the dialog silently, and the page gets
						// no signal.
						pd.cancel();

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// token and systemId are read from GlobalParameters each time Volley builds the
				// request, not when pay is called.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("token", GlobalParameters.token);
				headers.put("systemId", GlobalParameters.systemId);
				headers.put("fromType", "android");
				return headers;
			}

		};

		// The first try waits 10 s and there is one retry. With Volley's default backoff
		// multiplier of 1, the retry waits up to 20 s, so the dialog can stay up for about 30 s.
		normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requestQueue.add(normalPostRequest);
	}

}
