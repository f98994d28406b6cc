/*
 * Shows three tabs of group lists in a FragmentTabHost, one each for OfficialGroupFragment,
 * TuGroupFragment and MineGroupFragment, below a title bar whose back button closes the activity.
 * The tab host must be set up with the fragment manager and the realtabcontent container before
 * any tab is added.
 */
package com.jalrodex.tpo.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.chat.R;

public class GroupListActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Tab tags in the order the tabs are added; the tab tagged at index 0 is the first tab.
	 */
	private String[] groups = { "21", "tu", "mine" };
	private FragmentTabHost mTabHost;
	/**
	 * Reassigned for each tab; each getIndicatorView call inflates a fresh view, so no two tabs
	 * share an indicator.
	 */
	private View indicator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		initTitle();
		initTabView();

	}

	private void initTitle() {
		ImageButton btBack = (ImageButton) findViewById(R.id.bt_back);
		TextView title = (TextView) findViewById(R.id.content);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
		layout.setBackgroundResource(R.drawable.bg_groups);
		title.setText(R.string.chat_app_name);
		btBack.setOnClickListener(this);
	}

	private void initTabView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		indicator = getIndicatorView(R.layout.chat_tab_layout_21);
		mTabHost.addTab(mTabHost.newTabSpec(groups[0]).setIndicator(indicator),
				OfficialGroupFragment.class, null);
		indicator = getIndicatorView(R.layout.chat_tab_layout_tu);
		mTabHost.addTab(mTabHost.newTabSpec(groups[1]).setIndicator(indicator),
				TuGroupFragment.class, null);
		indicator = getIndicatorView(R.layout.chat_tab_layout_mine);
		mTabHost.addTab(mTabHost.newTabSpec(groups[2]).setIndicator(indicator),
				MineGroupFragment.class, null);
		// Passing 0 (SHOW_DIVIDER_NONE) removes the dividers between the tab indicators.
		mTabHost.getTabWidget().setShowDividers(0);
	}

	private View getIndicatorView(int resid) {
		// Inflated without a parent, so the layout's root view has no layout params until the tab
		// widget adds it.
		return getLayoutInflater().inflate(resid, null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		}
	}

}
