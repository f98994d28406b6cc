package com.jalrodex.shoppinglib.share;

import android.app.Activity;

import com.jalrodex.shoppinglib.global.Constant;

/**
 * Share settings of the shop pages.
 */
public class UmShare {

	/** Sets the share text of Constant.mController: title, content and the page address. */
	public static void initShare(Activity activity, String title, String content, String url) {
		Constant.mController.setShareContent(title + "\n" + content + "\n" + url);
	}
}
