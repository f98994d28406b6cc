/*
 * Builds a row of fixed-size icons in layout_app_img and, when the terms text is tapped, loads a
 * fixed page into the embedded WebView. onCreate binds the views in initView before init adds the
 * icons, because init needs layout_app_img to already be found.
 */
package com.jalrodex.tpo.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;

public class ApplyPassActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout layout_app_img;
	private TextView tv_terms;
	private WebView webView;
	/**
	 * Both sizes go straight into LayoutParams as pixels, so each icon is 180x180 px whatever the
	 * screen density.
	 */
	private final int IMGAPPWIDTH = 180;
	private final int IMGAPPHEIGHT = 180;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applypass);

		initView();
		init();
	}

	@Override
	protected void initView() {
		layout_app_img = (LinearLayout) findViewById(R.id.layout_app_img);
		webView = (WebView) findViewById(R.id.webview);
		tv_terms = (TextView) findViewById(R.id.tv_terms);
		tv_terms.setOnClickListener(this);
	}

	@Override
	protected void init() {

		ImageView img = getImageView(R.drawable.icon_ach_wu);
		layout_app_img.addView(img);

		ImageView img1 = getImageView(R.drawable.icon_ach_mao);
		layout_app_img.addView(img1);

		// With the two icons added above, the container ends up with 12 children: one icon_ach_wu
		// followed by eleven icon_ach_mao.
		for (int index = 0; index < 10; index++) {
			ImageView img2 = getImageView(R.drawable.icon_ach_mao);
			layout_app_img.addView(img2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_terms:
			readTerms();
			break;

		default:
			break;
		}
	}

	private ImageView getImageView(int resId) {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMGAPPWIDTH, IMGAPPHEIGHT);
		// Margins are in pixels, in left, top, right, bottom order: 20, 15, 10, 5.
		params.setMargins(20, 15, 10, 5);
		image.setLayoutParams(params);
		image.setImageResource(resId);
		return image;
	}

	private void readTerms() {
		String url = "https://www.baidu.com/";
		// The WebView on this screen shows the page; no new screen is opened.
		webView.loadUrl(url);
	}
}
