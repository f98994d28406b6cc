/*
 * A reward screen that shows the code passed in the "code" Intent extra in a selectable text view.
 * Tapping the next image obtains a UMShareTool and calls startWX; the back button finishes.
 * onCreate looks up views before wiring listeners and filling the code.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.tools.UMShareTool;

/**
 * Description:分享领奖界面
 */
public class ShareGetMoneyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final String TAG = "ShareGetMoneyActivity";

	private ImageView img_next;
	private TextView tv_moneycode;
	private Context context;
	/**
	 * Static instance, assigned only when img_next is tapped.
	 */
	public static UMShareTool UMInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharegetmoney);
		setBarTitle(getString(R.string.welfare), R.drawable.top_title);
		setLeftButton("", R.drawable.btn_back_selector, this);
		initView();
		init();
		setListener();
		updateCode();
	}

	@Override
	protected void init() {
		context = this;
	}

	@Override
	protected void initView() {
		img_next = (ImageView) findViewById(R.id.img_next);
		tv_moneycode = (TextView) findViewById(R.id.tv_moneycode);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void updateCode() {
		// Shows the "code" extra as passed; if the extra is missing, the view is left empty.
		tv_moneycode.setText(getIntent().getStringExtra("code"));

	}

	private void setListener() {
		((Button) findViewById(R.id.btn_Left)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Right)).setOnClickListener(this);
		img_next.setOnClickListener(this);

		tv_moneycode.setOnClickListener(this);
		// Makes the code selectable so the user can copy it.
		tv_moneycode.setTextIsSelectable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_next:
			Logger.v(TAG, "下一步");
			// Calls getInstance again on each tap, then startWX with this activity.
			UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
			UMInstance.startWX(this);

			break;
		case R.id.btn_Left:
			Logger.v(TAG, "返回");
			finish();
			break;
		default:
			break;
		}
	}

	public static interface OnGeneratedKeyListener {
		public void onGeneratedKey(String key);
	}
}
