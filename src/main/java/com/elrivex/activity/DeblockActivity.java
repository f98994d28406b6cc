package com.elrivex.activity;

import android.app.Activity;

/**
 * 解锁优惠券. Opened from the unit report with the extras groupId, arg_hide_share_button and
 * moduleCode when a coupon was earned.
 */
public class DeblockActivity extends Activity {
}
