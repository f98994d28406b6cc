package com.elrivex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Base of the retell screens: onCreate sets the layout, finds the views, sets the listeners and
 * then initialises, in that order.
 */
public abstract class BaseActivity extends Activity {
	protected AsyncHttpClient httpClient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
		findView();
		setListener();
		init();
	}

	protected abstract void loadViewLayout();

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void init();
}
