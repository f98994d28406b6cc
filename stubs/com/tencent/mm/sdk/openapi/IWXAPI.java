/*
 * Stand-in for the WeChat SDK's IWXAPI: the calls the code makes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
