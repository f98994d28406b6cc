package com.elrivex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the retell fragments: inflates the layout, then finds the views, sets the listeners and
 * initialises.
 */
public abstract class BaseFragement extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(loadViewLayout(), container, false);
		findView(view);
		setListener();
		init();
		return view;
	}

	protected abstract int loadViewLayout();

	protected abstract void findView(View view);

	protected abstract void setListener();

	protected abstract void init();
}
