package com.jalrodex.shoppinglib.global;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shop server address and the share controller of the shop pages.
 */
public class Constant {

	/** Base of the shop API (order and payment requests). */
	public static String JAVA_PATH = "http://shop.example";

	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
}
