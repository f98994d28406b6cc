package com.elrivex.global;

import com.squareup.okhttp.OkHttpClient;

/**
 * Holds the HTTP client that the module's Retrofit services share.
 */
public class GlobalApplication {
	public static OkHttpClient client = new OkHttpClient();
}
