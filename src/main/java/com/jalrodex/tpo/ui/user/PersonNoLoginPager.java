package com.jalrodex.tpo.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrodex.tpo.R;

/**
 * Page of the personal centre pager shown in place of each page while nobody is logged in.
 */
public class PersonNoLoginPager extends AddDataFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personalcenter_nologin, container, false);
	}

	/** Nothing to load until the user logs in. */
	@Override
	public void initData() {
	}
}
