package com.jalrodex.shoppinglib.widgets;

import android.view.View;

/**
 * The retry view of WebLayout's retry layout: it hands its tap to the listener.
 */
public interface IRetry {

	void setOnRetryListener(View.OnClickListener listener);
}
