/*
 * Lazily creates one process-wide holder and, inside it, one Volley RequestQueue on first use.
 * Both getters are synchronized, so concurrent first calls still build one queue.
 */
package com.jalrodex.shoppinglib.global;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue the shop requests share.
 */
public class GlobalApplication {

	private static GlobalApplication instance;
	private RequestQueue mRequestQueue;

	public static synchronized GlobalApplication getInstance() {
		if (instance == null) {
			instance = new GlobalApplication();
		}
		return instance;
	}

	public synchronized RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			// The application context keeps the queue from holding an activity.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}
}
