/*
 * Holds one AsyncHttpClient created at class load and hands the same instance to every getClient
 * caller.
 */
package com.jalrodex.tpo.base.tool.net;

import com.loopj.android.http.AsyncHttpClient;

public class HttpTools {
    private static final String TAG = "HttpConfig";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}
}
