/*
 * A ViewPager whose swiping can be switched off. While forbidenScroll is true, the pager neither
 * intercepts nor handles touches, so its children still receive them and the current page stays
 * put.
 */
package com.jalrodex.spoken.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (while a page records).
 */
public class MKViewPager extends ViewPager {
	private boolean forbidenScroll = false;

	public MKViewPager(Context context) {
		super(context);
	}

	public MKViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit skips the super call while the pager is locked, so it never starts a
		// drag.
		return !forbidenScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !forbidenScroll && super.onTouchEvent(ev);
	}
}
