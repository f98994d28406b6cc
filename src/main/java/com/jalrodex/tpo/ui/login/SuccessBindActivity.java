/*
 * Shows a confirmation page after registration or social sign-in, filled from the launching
 * Intent. The user object supplies the passport name and avatar URL, a title string goes to the
 * title bar, and a boolean flag picks one of two welcome messages. init must run before initTitle,
 * because initTitle reads titleStr, which init copies from the Intent. The trip button closes the
 * page. When the key_isfromShop extra was true, it also opens HostActivity with a course login
 * origin and passes the shop flag on.
 */
package com.jalrodex.tpo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.ui.home.HostActivity;

/**
 * 
 * 描述：注册成功或者用户使用社交帐号登录后显示的页面
 */

public class SuccessBindActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "SuccessApplyActivity";

	private boolean isPassPortExist;
	private boolean isFromShop;
	private String titleStr="";
	private TextView tv_appname;

	private TextView tv_welcome;

	private TextView tv_username;

	private ImageView img_head;

	private Button btn_trip;
	
	private WebView webView;

	private UserDataInfo user;
	
	private DisplayImageOptions options;
	
	private TextView title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_pass);
		setTitleVisibility(View.GONE);
		initView();
		init();
		initTitle();
	}

	@Override
	protected void initView() {
		tv_appname = (TextView) findViewById(R.id.tv_appname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_welcome = (TextView) findViewById(R.id.tv_welcome);
		img_head = (ImageView) findViewById(R.id.img_head);
		btn_trip = (Button) findViewById(R.id.btn_trip);
		webView = (WebView) findViewById(R.id.webview);
		tv_appname.setOnClickListener(this);
		btn_trip.setOnClickListener(this);
	}

	@Override
	protected void init() {
		 // The avatar shows the default head image while loading or when the URL is empty.
		 // Downloads are cached on disk but not in memory, and EXIF orientation is ignored.
		 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.personal_head_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中 .
				.cacheOnDisk(true)
				// 创建配置过得DisplayImageOption对象
				.considerExifParams(false).build();

		Intent intent = getIntent();
		// Boolean extras missing from the Intent leave both flags false; the user is read from a
		// serialized extra named userInfo.
		if (intent != null) {
			user = (UserDataInfo) intent.getSerializableExtra("userInfo");
			titleStr = intent.getStringExtra("title");
			isPassPortExist = intent.getBooleanExtra("isPassPortExist", false);
			isFromShop = intent.getBooleanExtra("key_isfromShop",false);
		}

		// Passport and avatar URL both come from the user object taken from the Intent above.
		tv_username.setText(user.getPassport());
		ImageLoader.getInstance().displayImage(user.getHeadImg(), img_head,
				options);

		if (isPassPortExist) {
			tv_welcome.setText(R.string.enjoy_passport);
		} else {
			tv_welcome.setText(R.string.enjoy_nopassport);
		}
	}
	
	/**
	 * 初始化title
	 */
	private void initTitle(){
		View layout_title = findViewById(R.id.bbs_title);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		title.setText(titleStr);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.GONE);
		// Both title buttons are hidden, so the title bar offers no way back; the trip button is
		// the exit.
		layout_title.findViewById(R.id.bt_left).setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_trip:
			// finish() does not end this method, so the HostActivity launch below still happens.
			finish();
			if(isFromShop){
				Intent intent = new Intent(this,HostActivity.class);
				intent.putExtra("key_loginfrom","course");
				intent.putExtra("key_isfromShop",true);
				startActivity(intent);
			}
			break;		
		}
	}

	/**
	 * 读取条款
	 */
	private void readTerms() {
		String url = "https://www.baidu.com/"; //访问的URL地址
		
		// Loads the fixed page set above into the layout's WebView.
		webView.loadUrl(url); 
	}

}
