/*
 * Hosts the two tabs of the post list screen, latest posts and collected posts, in one container
 * by adding each fragment once and then hiding and showing them. initView wires the custom title
 * bar and the tab buttons. It also reattaches any fragments the FragmentManager kept by tag, and
 * adds the latest-posts fragment when none exists. onClick swaps the tabs and their button
 * backgrounds in one transaction each. The share button builds a list URL from the latest tab's
 * current index.
 */
package com.jalrodex.tpo.ui.pleb;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.tools.UMShareTool;

/*********************************************************
 *
 *                   ****  平民帖 列表主页面  ****
 *
 *********************************************************/
public class PlebActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private PlebLastestFragment mFLastest;
	private PlebCollectFragment mFCollect;
	private static final String TAG_LASTEST = "pleb_lastest";
	private static final String TAG_COLLECT = "pleb_collect";

	private UMShareTool UMInstance;

	private Button btnLastest;
	private Button btnCollect;
	
	private Button btnBack;
	private TextView tvTitle;
	private Button btnShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.pleb_activity_main);
		// Runs after setContentView, because it looks up views in the layout that call just set.
		initView();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		View layout_title = findViewById(R.id.pleb_title);
		btnBack = (Button) layout_title.findViewById(R.id.bt_left);
		tvTitle = (TextView) layout_title.findViewById(R.id.title_content);
		tvTitle.setText(getString(R.string.forum_cn));
		
		btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		btnBack.setOnClickListener(this);
		btnShare = (Button) layout_title.findViewById(R.id.bt_right);
		btnShare.setBackgroundResource(R.drawable.btn_share_normal);
		btnShare.setOnClickListener(this);
		
		
		btnLastest = (Button) findViewById(R.id.pleb_main_btnLastest);
		btnCollect = (Button) findViewById(R.id.pleb_main_btnCollect);
		btnCollect.setOnClickListener(this);
		btnLastest.setOnClickListener(this);

		// default
		mFLastest = (PlebLastestFragment) getFragmentManager().findFragmentByTag(TAG_LASTEST);
		mFCollect = (PlebCollectFragment) getFragmentManager().findFragmentByTag(TAG_COLLECT);
		// Only the latest tab is created up front; the collect tab is built on its first click.
		if (mFLastest == null) {
			mFLastest = new PlebLastestFragment();
			FragmentTransaction mTransaction = getFragmentManager()
					.beginTransaction();
			mTransaction.add(R.id.pleb_fragment_container, mFLastest, TAG_LASTEST).commit();
		}

		UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
	}

	@Override
	public void onClick(View v) {
		// A transaction is started for every click but committed only in the two tab branches; the
		// share and back branches leave it unused.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.bt_right:	//share
			showShareUI();
			break;
		case R.id.pleb_main_btnLastest:
			btnLastest.setBackgroundResource(R.drawable.pleb_btnleft_pressed);
			btnCollect.setBackgroundColor(Color.TRANSPARENT);
			// Share is visible only on the latest tab, since showShareUI takes its list type from
			// that fragment.
			btnShare.setVisibility(View.VISIBLE);

			if (mFCollect != null)
				ft.hide(mFCollect);

			if (mFLastest != null)
				ft.show(mFLastest);
			else {
				mFLastest = new PlebLastestFragment();
				ft.add(R.id.pleb_fragment_container, mFLastest, TAG_LASTEST);
			}
			ft.commit();
			break;
		case R.id.pleb_main_btnCollect:
			btnCollect.setBackgroundResource(R.drawable.pleb_btnright_pressed);
			btnLastest.setBackgroundColor(Color.TRANSPARENT);
			btnShare.setVisibility(View.INVISIBLE);

			if (mFLastest != null)
				ft.hide(mFLastest);

			if (mFCollect != null){
				ft.show(mFCollect);
				// An already added collect tab reloads its data each time it is shown again.
				mFCollect.initData();	//refresh new data 
			}
			else {
				mFCollect = new PlebCollectFragment();
				ft.add(R.id.pleb_fragment_container, mFCollect, TAG_COLLECT);
			}
			ft.commit();
			break;
		case R.id.bt_left: // back
			finish();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 分享相关 
	 */
	private void showShareUI() {
		// The fragment's zero-based index maps to a one-based list type, so index 0 shares the URL
		// ending in list/1.
		int type = mFLastest.getThisIndex() + 1;
		String url = Constants.DETAIL_SHARE+"list/"+type;
		UMInstance.plebListShare(this, url);
		
	}

}
