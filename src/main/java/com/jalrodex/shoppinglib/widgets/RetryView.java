package com.jalrodex.shoppinglib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tap-to-reload text of layout_retry (id retry_view), which WebLayout reaches as IRetry.
 */
public class RetryView extends TextView implements IRetry {

	public RetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnRetryListener(OnClickListener listener) {
		setOnClickListener(listener);
	}
}
