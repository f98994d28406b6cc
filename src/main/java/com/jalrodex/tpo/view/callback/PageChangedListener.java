/*
 * Single callback invoked after a ViewPager moves to another page.
 */
package com.jalrodex.tpo.view.callback;

/**
 * @Description ViewPager切页的回调接口
 *
 */
public interface PageChangedListener {
	public void onPageChanged();
}
