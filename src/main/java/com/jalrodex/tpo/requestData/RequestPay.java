/*
 * Static helpers for payment requests through the shared HTTP client; nothing is cached between
 * calls. getOrder and validCorrectTicket send the current token header, while getPayInfo and
 * checkOrder send none.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class RequestPay {

	public static void getPayInfo(AsyncHttpResponseHandler responseHandler){
		HttpTools.getClient().get(Constants.GET_PAYINFO, responseHandler);
	}
	
	public static void getOrder(Context context ,AsyncHttpResponseHandler responseHandler){
		String contentType = "application/json";
		HttpEntity httpEntity = null;
		
		// Only a token header is sent, with no Accept header, and the POST body is null, so the
		// server gets just the content type and the token.
		Header[] headers = new BasicHeader[1];
		headers[0] = new BasicHeader("token",UserDataInfo.token);
		HttpTools.getClient().post(context, Constants.PAY_ADD_ORDER,headers,httpEntity,contentType, responseHandler);
	}
	
	public static void checkOrder(String orderNum,AsyncHttpResponseHandler responseHandler){
		// orderNum travels as a query parameter: order 123 gives CHECK_ORDER?orderNum=123.
		RequestParams rq = new RequestParams();
		rq.put("orderNum", orderNum);
		HttpTools.getClient().get(Constants.CHECK_ORDER,rq,responseHandler);
	}
	
	public static void validCorrectTicket(Context context,AsyncHttpResponseHandler responseHandler){
		
		Header[] headers = new BasicHeader[1];
		headers[0] = new BasicHeader("token", UserDataInfo.token);
		
		HttpTools.getClient().get(context, Constants.VALID_TICKET,headers,null, responseHandler);
	}
}
