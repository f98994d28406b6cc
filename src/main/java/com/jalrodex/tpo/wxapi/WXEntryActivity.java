/*
 * Activity that receives WeChat callback results, leaving all handling to the Umeng
 * WXCallbackActivity it extends.
 */
package com.jalrodex.tpo.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信结果回调
 */
public class WXEntryActivity extends WXCallbackActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
