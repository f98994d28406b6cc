package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Page-script bridge JavaFinishInterface: closes the screen that shows the page.
 */
public class FinishImp {

	private Activity mActivity;

	public FinishImp(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@JavascriptInterface
	public void finish() {
		mActivity.finish();
	}
}
