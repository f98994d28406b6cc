/*
 * Shows the bundled user agreement page from the app's assets in a WebView. The title bar hides
 * its right button and shows a left back button that closes the screen.
 */
package com.jalrodex.tpo.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;

public class UserProtocolActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btBack;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprotocol);
		setTitleVisibility(View.GONE);
		// The title is set up before initView loads the page; init does nothing here.
		initTitle();
		initView();
		init();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.webview);
		// The android_asset address reads the page from inside the app package, so no network is
		// needed.
		webView.loadUrl("file:///android_asset/userAgreement.html");// 本地文件
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = (TextView) layout_title.findViewById(R.id.title_content);

		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.user_protocol);

		btBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

}
