/*
 * Hosts two fragments side by side: the TPO list in the left container, tagged "TpoLeft", and the
 * passage list in the right container, tagged "TpoRight". The right fragment is added only on the
 * first selection. The module type comes from the intent as a string resource id, serves as the
 * title and is passed to both fragments. Left-list selections arrive through onTpoSelect, and
 * course choices from the right pane through onCourseSelect, which starts the next screen for a
 * result; on return, the left list reloads.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoInfo;

public class TpoListActivity extends BaseFragmentActivity implements View.OnClickListener, TpoListFragment.TpoSelectListener,
	TpoPassageFragment.TpoCourseSelectListener {

	private String TAG = "TpoListActivity";
	private Context mContext;
	private TextView title;
	
	private int type;
	private TpoListFragment mTpoList;	// 左侧TPO列表
	private TpoPassageFragment mPassage;// 右侧Passage列表
	private FragmentTransaction mTransaction;
	
	private final int TAG_BACK = 5;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_tpo_list);
        mContext = this;
        initTitle();
        init();
    }
    
	@Override
    protected void init() {
        Intent intent = this.getIntent();
        if(intent != null) {
        	// Defaults to the reading module when the extra is absent; the value is a string
        	// resource id, so it goes straight into setText.
        	type = intent.getIntExtra("type", R.string.module_read);
        }
        title.setText(type);
        
        // Fragments are looked up by tag so that ones restored after recreation are reused instead
        // of added twice.
        mTpoList = (TpoListFragment) getSupportFragmentManager().findFragmentByTag("TpoLeft");
        mPassage = (TpoPassageFragment) getSupportFragmentManager().findFragmentByTag("TpoRight");
        if(mTpoList == null) {
        	mTransaction = getSupportFragmentManager().beginTransaction();
        	mTpoList = TpoListFragment.newInstance(type);
        	mTransaction.add(R.id.tpo_layout_left, mTpoList, "TpoLeft");
        	mTransaction.commit();
        }
    }
    
	@Override
	protected void initView() {
	}

	private void initTitle() {
		Button btBack = (Button) findViewById(R.id.bt_left);
		View btSetting = findViewById(R.id.bt_right);
		btSetting.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title_content);
		
    	btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}
	

	/**
	 * 右侧
	 */
	@Override
	public void onTpoSelect(TpoInfo tpo) {
		// The right fragment is created on the first selection only. FragmentTransaction commits
		// run asynchronously, so refreshData is called before this transaction has executed. Later
		// selections refresh it only once it is added.
		if(mPassage == null) {
			mPassage = TpoPassageFragment.newInstance(type);
			FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
			mTransaction.add(R.id.tpo_layout_right, mPassage, "TpoRight");
			mTransaction.commitAllowingStateLoss();
			mPassage.refreshData(tpo);
		} else if(mPassage.isAdded()) {
			mPassage.refreshData(tpo);
		}
	}

	@Override
	public void onCourseSelect(Bundle bundle, Class nextActivity) {
		Intent intent = new Intent(); 
		intent.setClass(mContext, nextActivity);
		intent.putExtras(bundle);
		// TAG_BACK (5) is the request code that onActivityResult matches on.
		startActivityForResult(intent, TAG_BACK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request, whatever its resultCode, reloads the left list so its
		// status colours reflect the finished work.
		if(requestCode == TAG_BACK) {
			mTpoList.getMockTpoList();
		}
	}
}
