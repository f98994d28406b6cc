package com.jalrodex.tpo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrodex.tpo.study.ui.activity.SpokenFragmentTwo;

import java.util.ArrayList;

/**
 * One page per question fragment. A state adapter, so a new adapter with a new list shows the
 * new fragments rather than ones found again under the old pages' tags.
 */
public class SpokenPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<SpokenFragmentTwo> mFragments;

	public SpokenPagerAdapter(FragmentManager fm, ArrayList<SpokenFragmentTwo> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}
}
