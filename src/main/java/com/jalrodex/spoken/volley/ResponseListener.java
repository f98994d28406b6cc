/*
 * Merges Volley's error and success callbacks into one listener type.
 */
package com.jalrodex.spoken.volley;

import com.android.volley.Response;

public interface ResponseListener<T> extends Response.ErrorListener, Response.Listener<T>  {
	
}
