package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round progress ring of the teacher's audio comment: the RoundProgressBar ring with, when displayable, a text
 * (play / pause / ...) in the middle instead of the percent.
 */
public class RProgressBar extends RoundProgressBar {
	private String content_text = "";

	public RProgressBar(Context context) {
		super(context);
	}

	public RProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String centreText(int percent) {
		return content_text == null ? "" : content_text;
	}

	public void setContent_text(String content_text) {
		this.content_text = content_text;
		postInvalidate();
	}
}
