package com.jalrodex.tpo;

import android.support.v4.app.Fragment;

/**
 * Page fragment that loads its data only once the pager shows it: isVisible follows the user
 * visible hint, and lazyLoad runs each time the page becomes visible (subclasses also call it
 * themselves once their views are ready).
 */
public abstract class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
