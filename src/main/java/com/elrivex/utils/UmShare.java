package com.elrivex.utils;

import android.app.Activity;

import com.elrivex.global.Constant;

/**
 * 分享设置
 */
public class UmShare {

	/** Sets the share text of Constant.mController: title, content and the page address. */
	public static void initShare1(Activity activity, String title, String content, String url) {
		Constant.mController.setShareContent(title + "\n" + content + "\n" + url);
	}
}
