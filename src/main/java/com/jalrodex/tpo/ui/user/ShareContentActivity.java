/*
 * A share screen that starts a share for the activity id passed in through the launching Intent.
 * onCreate looks up views, sets the context field and the static UMShareTool, wires clicks, warns
 * when the user is not logged in, and finally reads activityId. Tapping the image starts a direct
 * share; the back button finishes the activity.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.UMShareTool;

/**
 * Description:分享界面
 */
public class ShareContentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final String TAG = "ShareActivity";
	private ImageView img_moneyshare;
	/**
	 * Set in init; checkUserStatus and onClick both use it, so init must run before them.
	 */
	private Context context;
	/**
	 * Static, so it is shared by all instances and replaced each time initShare runs.
	 */
	public static UMShareTool UMInstance;

	/**
	 * Starts empty and is replaced from the Intent in initData, which onCreate calls last.
	 */
	private String activityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharecontent);
		setBarTitle(getString(R.string.welfare), R.drawable.top_title);
		setLeftButton("", R.drawable.btn_back_selector, this);
		initView();
		init();
		setListener();
		checkUserStatus();
		initData();
	}

	@Override
	protected void init() {
		context = this;
		initShare();
	}

	@Override
	protected void initView() {
		img_moneyshare = (ImageView) findViewById(R.id.img_moneyshare);
	}

	/**
	 * 验证用户身份信息，未登录时提示登录。
	 */
	private void checkUserStatus() {
		if (UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			CommonTools.showShortToast(context, context.getString(R.string.loginandprize));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {

		// Requires the Intent to carry a Bundle under "bundle"; activityId becomes that bundle's
		// "activityId" value.
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		activityId = bundle.getString("activityId");

	}

	private void setListener() {
		((Button) findViewById(R.id.btn_Left)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Right)).setOnClickListener(this);
		// img_moneyshare must already have been looked up by initView.
		img_moneyshare.setOnClickListener(this);
	}

	private void initShare() {
		UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
	}

	public void showShareUI() {
		// Passes activityId together with a fixed link to directShare on the shared instance.
		UMInstance.directShare(this, activityId, "http://v1.share.example/app");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_moneyshare:
			Logger.v(TAG, "分享");
			// The toast only warns; the share still starts right after it.
			if (UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
				CommonTools.showShortToast(context, context.getString(R.string.loginandprize));
			}
			showShareUI();
			break;
		case R.id.btn_Left:
			Logger.v(TAG, "返回");
			finish();
			break;
		default:
			break;
		}
	}
}
