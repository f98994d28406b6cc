package com.elrivex.activity;

import android.os.Bundle;

/**
 * The retell module's main screen (the unit grid). The downloads ask it whether it is closing.
 */
public abstract class MainActivity extends BaseActivity {
	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}
}
