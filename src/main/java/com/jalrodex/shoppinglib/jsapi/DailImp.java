package com.jalrodex.shoppinglib.jsapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Page-script bridge JavaDailInterface: opens the dialer with the number the page gives.
 */
public class DailImp {

	private Context mContext;

	public DailImp(Context mContext) {
		this.mContext = mContext;
	}

	@JavascriptInterface
	public void dail(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
