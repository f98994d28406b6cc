package com.jalrodex.tpo.ui.user;

import android.support.v4.app.Fragment;

/**
 * Page of a tab pager whose data is (re)loaded by the host when the page is selected: the host
 * casts the page to AddDataFragment and calls initData().
 */
public abstract class AddDataFragment extends Fragment {

	public abstract void initData();
}
