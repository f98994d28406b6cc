/*
 * Abstract base for screens that page through a list of QuestionBean items, one SpokenFragmentTwo
 * per question inside an MKViewPager. onCreate calls init and then initView. Subclasses override
 * init to set questionList and isTpoFlag, and initView then builds the fragments from them. The
 * header's left button goes back and the right button calls the subclass's showWindow. Each page
 * selection logs an analytics event built from the mode flag and sends the stop broadcast, which
 * onStop sends too.
 */
package com.jalrodex.tpo.study.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mike.aframe.database.KJDB;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.spoken.ui.callback.RefreshTitleCallBack;
import com.jalrodex.spoken.ui.callback.ViewPagerScorllCallBack;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.spoken.widget.MKViewPager;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.SpokenPagerAdapter;
import com.jalrodex.tpo.entiy.ForecastBean;
import com.jalrodex.tpo.entiy.QuestionBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专门用于tpo,历年预测,金题训练等六题的展示
 */
public abstract class SpokenActivity extends FragmentActivity implements
		View.OnClickListener, RefreshTitleCallBack, ViewPager.OnPageChangeListener,
		ViewPagerScorllCallBack {

	/********************************************************** typical member **********************************************************/
	MKViewPager mSpokenViewPager;
	/**
	 * Replaced wholesale when a subclass switches question sets, together with mFragmentList.
	 */
	SpokenPagerAdapter mSpokenViewPagerAdapter;
	ArrayList<SpokenFragmentTwo> mFragmentList = null;
	ArrayList<ForecastBean> dataList = null;	
     /**
      * Static, so it holds the view from whichever instance ran init most recently.
      */
     public static ImageView iv_title_mb;
    protected RelativeLayout mSpokenTitleRl;
	protected TextView mCenterTv;
	protected Button mHeadRightBtn;
	private Button mHeadLeftBtn;  //头部返回按钮
	protected int isTpoFlag = 0;   //0 (默认)正常读取界面  1 历年预测 2 tpo  3 六道金题
	protected ArrayList<QuestionBean> questionList = null;    //传过来的习题集合
	protected int currentTestPosition;
	/********************************************************** end, typical member **********************************************************/
	
	private KJDB kjDb = null;
	/**
	 * Created on the first getQueue call.
	 */
	private RequestQueue mQueue = null;
	private String userToken = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// init must come first: subclass overrides of it fill questionList and isTpoFlag, which
		// initView reads.
		init();
		initView();
		/*************************获取用户上传信息相关*******************************/
		SharedPreferences userPrefs = getSharedPreferences("userToken", 0);
		// Defaults to an empty string when nothing is stored. The value is also copied into the
		// static ConstantGloble.token.
		userToken = userPrefs.getString("userToken", "");
		ConstantGloble.token = userToken;

	}

	/**
	 * Subclasses call super.init first so these views exist before they set the title or button
	 * image.
	 */
	protected void init() {
		setContentView(R.layout.activity_s_spoken);
		mSpokenTitleRl = (RelativeLayout)findViewById(R.id.spoken_title_rl);
		mCenterTv = (TextView) findViewById(R.id.head_center_tv);
		mHeadRightBtn = (Button) findViewById(R.id.head_right_btn);
		iv_title_mb = (ImageView) findViewById(R.id.iv_title_mb);
		mHeadRightBtn.setOnClickListener(this);
		mHeadLeftBtn = (Button)findViewById(R.id.head_left_btn);
		mHeadLeftBtn.setOnClickListener(this);
		mSpokenViewPager = (MKViewPager) findViewById(R.id.spoken_viewpager);

	}

	
	protected void initView() {
		mFragmentList = new ArrayList<SpokenFragmentTwo>();
		// A null list leaves the pager without an adapter, so nothing is shown.
		if (questionList!=null) {
			int len =questionList.size();
			for (int i = 0; i < len; i++) {
				// Each fragment gets the total count and its own index. For example, 6 questions
				// give indices 0 to 5, each with len 6, plus the current mode flag.
				SpokenFragmentTwo frag = new SpokenFragmentTwo(this,this,questionList.get(i),len,i,isTpoFlag);
				mFragmentList.add(frag);
			}
			mSpokenViewPagerAdapter = new SpokenPagerAdapter(getSupportFragmentManager(), mFragmentList);
			mSpokenViewPager.setAdapter(mSpokenViewPagerAdapter);
			// Registering this activity is what makes onPageSelected fire on page changes.
			mSpokenViewPager.setOnPageChangeListener(this);
		}else {
			SpokenLoger.e("SpokenActivity:initView", "No data to show");
		}
	}

    @SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.head_left_btn){
			onBackPressed();
		}else if(view.getId() == R.id.head_right_btn) {
			showWindow();
		}
	}
	
	public abstract void showWindow();

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int position) {
		
		if (questionList!=null) {
			int len =questionList.size();
			// The bounds check keeps the analytics lookup within the question list.
			if (position<len) {
				MobclickAgent.onEvent(this, "aSpokenModel", uMengAnalyze(questionList.get(position)));
			}
		}
		/*发送停止广播*/
		sendStopBroadcast();
	}

	@Override
	public void refreshRightTitleText() {
		
	}

	/**
	 * 禁止/允许左右滑动
	 */
	@Override
	public void forbidenViewPagerScroll(boolean forbidenScroll) {
		// The pager is null after finish, hence the check.
		if (mSpokenViewPager!=null) {
			mSpokenViewPager.setForbidenScroll(forbidenScroll);
			
		}else {
			SpokenLoger.e("SpokenActivity:forbidenViewPager", "ViewPager is null");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the activity sends the same broadcast as a page change.
		sendStopBroadcast();
	}
	
	/**
	 * Plain broadcast with the action "com.jalrodex.spoken" and no extras.
	 */
	protected void sendStopBroadcast(){
		Intent stopIntent = new Intent();
		stopIntent.setAction("com.jalrodex.spoken");
		sendBroadcast(stopIntent);
	}
	
	protected void setDrawableRight(Button btn, int imgResourceId){
		Drawable drawable = getResources().getDrawable(imgResourceId);
		// setCompoundDrawables only draws drawables that already have bounds, so the intrinsic
		// minimum size is applied first. Clearing the background leaves just the right-side image.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setBackgroundDrawable(null);
		btn.setCompoundDrawables(null, null, drawable, null);
	}
	
	@Override
    public void finish() {
		SpokenLoger.d("", "GC_FOR_ALLOC->mActivity.finish");
		//把习题集合置空
		questionList = null;
		//把持有的DB实例置空
		kjDb = null;

		SpokenFragmentTwo fragment = null;
		int len = 0;
		// len stays 0 when the list is null, which skips the loop below.
		if (mFragmentList!=null) {
			len = mFragmentList.size();
		}
		
		for (int i = 0; i < len; i++) {
			fragment = mFragmentList.get(i);
			getSupportFragmentManager().beginTransaction().remove(fragment);
		}
		//同时再把销毁的fragment置空，让gc先行回收
		mFragmentList = null;
		//把viewpager及其adapter置空
		mSpokenViewPagerAdapter = null;
		// Later callers such as forbidenViewPagerScroll must cope with the pager being null after
		// this point.
		mSpokenViewPager = null;
		super.finish();
    }
	
	public KJDB getDB(){
		// Created on first use. finish sets it back to null, so a later call creates a new
		// instance.
		if (kjDb==null) {
			kjDb = KJDB.create(this);
		}
		return kjDb;
	}
	
	public RequestQueue getQueue(){
		if (mQueue==null) {
			mQueue = Volley.newRequestQueue(this);
			mQueue.start();
		}
		return mQueue;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 友盟统计参数
	 * @param takeBean
	 * @return
	 */
	private HashMap<String,String> uMengAnalyze(QuestionBean takeBean){
		HashMap<String,String> analyzeMap = new HashMap<String, String>();
		// Mode 1 adds the set title, and mode 2 adds the task number, e.g. {"spoken_model": tpo
		// label, "spoken_tpo_which": "3"}. Mode 3 adds one entry per tag, keyed by tag id. Any
		// other flag returns an empty map.
		switch (isTpoFlag) {
		case 1:
			analyzeMap.put("spoken_model", this.getResources().getString(R.string.spoken_umeng_forecast_model));
			analyzeMap.put("spoken_fore_which_testsuite", takeBean.getTitle());
			break;
		case 2:
			analyzeMap.put("spoken_model", this.getResources().getString(R.string.spoken_umeng_tpo_model));
			analyzeMap.put("spoken_tpo_which", takeBean.getTaskNum()+"");
			break;
		case 3:
			analyzeMap.put("spoken_model", this.getResources().getString(R.string.spoken_umeng_gold_model));

			int len = takeBean.getTags().size();
			for (int i = 0; i < len; i++) {
				// Tags that share an id overwrite each other, keeping the last one's label.
				analyzeMap.put(takeBean.getTags().get(i).getTagId()+"", ConstantGloble.QUESTION_LABLE_MAP.get(takeBean.getTags().get(i).getTagId()));
			}
			break;

		default:
			break;
		}
		return analyzeMap;
		
	}
	
	public void showShortToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	public void showLongToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

}
