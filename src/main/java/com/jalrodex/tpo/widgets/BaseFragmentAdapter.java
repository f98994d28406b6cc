/*
 * Pager adapter over a list of fragments that can swap in a whole new list at once.
 */
package com.jalrodex.tpo.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> datas;

	public BaseFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		datas = list;
	}

	@Override
	public Fragment getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all pages
	 * are rebuilt from the new list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	// 更新Fragment列表
	public void updateFragmentList(FragmentManager fm, ArrayList<Fragment> list) {
		// Removing the old fragments and running executePendingTransactions before the swap keeps
		// the pager from reusing old instances it would find by tag.
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		for (Fragment f : datas) {
			fragmentTransaction.remove(f);
		}
		fragmentTransaction.commitAllowingStateLoss();
		datas = null;
		fm.executePendingTransactions();
		datas = list;
		notifyDataSetChanged();
	}
}
