/*
 * Lets page scripts open the share panel with a title, text, link and image, using the shared
 * controller kept in Constant.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.umeng.socialize.media.UMImage;
import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.share.UmShare;

public class ShareImp {

	private Context mContext;

	public ShareImp(Context mContext) {
		this.mContext = mContext;

	}

	@JavascriptInterface
	public void share(String mTarget_id, String title, String content,
			String url, String img_url) {
		// Sharing needs an Activity, so a call made with any other Context does nothing.
		if (mContext instanceof Activity) {
			UmShare.initShare((Activity) mContext, title, content, url);
			Constant.mController.setShareContent(content);
			Constant.mController.setShareMedia(new UMImage(mContext, img_url));
			Constant.mController.openShare((Activity) mContext, false);
		}

	}
}
