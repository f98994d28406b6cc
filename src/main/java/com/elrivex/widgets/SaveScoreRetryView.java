/*
 * TextView that shows a retry prompt. A tap disables it, shows a loading text and passes the view
 * to the listener, and setRetryCompleted restores the prompt and tapping.
 */
package com.elrivex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "Retry" view: a tap hands itself to the retry listener and waits, untappable, until
 * setRetryCompleted.
 */
public class SaveScoreRetryView extends TextView {
	private static final String RETRY = "加载失败，点击重试";

	public SaveScoreRetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(RETRY);
	}

	public void setOnRetryListener(final View.OnClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first, so a second tap cannot start another retry while one runs.
				setEnabled(false);
				setText("加载中…");
				listener.onClick(SaveScoreRetryView.this);
			}
		});
	}

	public void setRetryCompleted() {
		setEnabled(true);
		setText(RETRY);
	}
}
