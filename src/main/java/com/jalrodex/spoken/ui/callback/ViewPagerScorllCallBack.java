package com.jalrodex.spoken.ui.callback;

/**
 * Lets a question page lock or unlock the swiping of the pager that holds it.
 */
public interface ViewPagerScorllCallBack {
	void forbidenViewPagerScroll(boolean forbidenScroll);
}
