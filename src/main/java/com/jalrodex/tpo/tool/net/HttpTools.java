/*
 * Holds one AsyncHttpClient, built once when the class loads, and hands that same instance to
 * every caller.
 */
package com.jalrodex.tpo.tool.net;

import com.loopj.android.http.AsyncHttpClient;

public class HttpTools {

	
	private static AsyncHttpClient client;
	
	private static final String TAG = "HttpConfig";
	
	static{
		client = new AsyncHttpClient();
	}

	
	public static AsyncHttpClient getClient(){
		return client;
	}
}
