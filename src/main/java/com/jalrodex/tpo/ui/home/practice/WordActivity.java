/*
 * Word-listening screen with three tabs above a JazzyViewPager of WordGroupFragment pages.
 * onCreate first resolves the user identity into static UserDataInfo fields, requesting a device
 * token when no anonymous token is stored, and then loads question titles from the local DAO or,
 * if fewer than three are cached, from the network. showFragment builds one page for each of the
 * first three titles and labels the tabs with their names. Tab clicks and page swipes both go
 * through pageChanged, which keeps the tab highlight and the current page in step; a page
 * selection also calls initData on that page.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.QuestionTitleDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.QuestionTitleInfo;
import com.jalrodex.tpo.requestData.RequestStudyListening;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.user.AddDataFragment;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 听词
 *
 */
public class WordActivity extends BaseFragmentActivity implements View.OnClickListener,View.OnTouchListener {
	private UserDataInfo userDataInfo;
	private Context context;
	
	public JazzyViewPager mViewPager;
	private TextView tvGP;
	private TextView tvZY;
	private TextView tvCJ;
	/**
	 * Index of the highlighted tab; tab index i matches page index i.
	 */
	private int lastPosition = 0;
	/**
	 * Written on each page selection and read nowhere in this class.
	 */
	private int thisIndex = 0;
	
	public ArrayList<Fragment> fragList;
	private ArrayList<TextView> tvChoiceList;
	private ArrayList<QuestionTitleInfo> questionTitleList;
	
	private LoadDialog loadControl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word);
		context = this;
		
		// Identity is resolved before init() starts loading titles.
		isLogined();
		setBarTitle("听词",R.drawable.top_title);
		TpoAnalytics.recordIMEI(Constants.DeviceIMEI);
		setLeftButton("",R.drawable.btn_back_selector, this);
		
		initView();
		init();
	}
	
	@Override
	protected void init() {
		readTitle();
	}
	
	@Override
	protected void initView() {
		tvGP = (TextView) findViewById(R.id.word_tvGP);
		tvZY = (TextView) findViewById(R.id.word_tvZY);
		tvCJ = (TextView) findViewById(R.id.word_tvCJ);
		tvChoiceList = new ArrayList<TextView>();
		tvChoiceList.add(tvGP);
		tvChoiceList.add(tvZY);
		tvChoiceList.add(tvCJ);
		tvGP.setOnClickListener(this);
		tvZY.setOnClickListener(this);
		tvCJ.setOnClickListener(this);
		
		mViewPager = (JazzyViewPager) findViewById(R.id.word_pager);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mViewPager.setOnTouchListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		loadControl = new LoadDialog(this, getString(R.string.download_data_start));
		// The dialog is created hidden and shown only when readTitle has to go to the network.
		loadControl.dismissLoading();
	}

	private void pageChanged(int position){
		// The old tab is reset only when it differs, so reselecting the current tab keeps its
		// highlight.
		if(lastPosition!=position){
			tvChoiceList.get(lastPosition).setBackgroundResource(0);
			tvChoiceList.get(lastPosition).setTextColor(Color.rgb(255, 255, 255));
		}
		tvChoiceList.get(position).setBackgroundResource(R.drawable.word_radio_checked);
		tvChoiceList.get(position).setTextColor(Color.rgb(44, 44, 44));
		lastPosition = position;
		// pageChanged is reached both from tab clicks and from onPageSelected.
		mViewPager.setCurrentItem(position);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_tvGP:
			pageChanged(0);
			TpoAnalytics.onEvent(this, "listenHighRateWordEvent");
			break;
		case R.id.word_tvZY:
			pageChanged(1);
			TpoAnalytics.onEvent(this, "listenCategoryWordEvent");
			break;
		case R.id.word_tvCJ:
			pageChanged(2);
			TpoAnalytics.onEvent(this, "listenTPOSetWordEvent");
			break;
		case R.id.btn_Left:// 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 判断是否登录
	 *
	 */
	public void isLogined(){
		userDataInfo = ((UserInfoDao)CacheManager.getInstance(this)
				.getCacheDao(CacheManager.TYPE.USERINFO)).query();
		
		String id = userDataInfo == null ? null : userDataInfo.getId();
		Logger.v(TAG, "userId = " + id);
		// The user counts as logged in only when the cached id is present, is not the literal
		// "null" and is not the device IMEI, which is the id used for anonymous users.
		if(id!=null && !id.equals("null") && !id.equals(Constants.DeviceIMEI)){
			UserDataInfo.userId = userDataInfo.getId();
			UserDataInfo.token = userDataInfo.getToken();
			UserDataInfo.isLogined = true;
		}else{
			UserDataInfo.isLogined = false;
			String qqId = SharedPreferencesTools.ReadString(context, "QQID");
			String sinId = SharedPreferencesTools.ReadString(context, "SINAID");
			// For anonymous users the id is chosen in this order: a stored QQ id, then a Sina id,
			// then the device IMEI.
			if(qqId!=null && !StringUtils.isEmpty(qqId)
				&& !qqId.equals("null")){
				UserDataInfo.userId = qqId;
			}else if(sinId!=null && !StringUtils.isEmpty(sinId)
					&& !sinId.equals("null")){
				UserDataInfo.userId = sinId;
			}else{
				UserDataInfo.userId = Constants.DeviceIMEI;
			}
			UserDataInfo.token = SharedPreferencesTools.readNoNameToken(context);
			// The token request is asynchronous, so UserDataInfo.token stays missing until the
			// response arrives.
			if(UserDataInfo.token ==  null || UserDataInfo.token.equals("null")){
				getDeviceToken(Constants.DeviceIMEI);
			}
		}
	}
	
	
	/**
	 * 根据设备名称获取token
	 * @param deviceID
	 */
	public void getDeviceToken(String deviceID){
		BasicHeader comHeader[] = new BasicHeader[2];
		comHeader[0] = new BasicHeader("Accept","application/json");
		RequestParams params = new RequestParams();
		params.add("imei", deviceID);
		// Sends a GET to Constants.TOKEN with the device id as the "imei" parameter.
		HttpTools.getClient().get(Constants.TOKEN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2==null) return;
				String content = new String(arg2);
				Logger.v(TAG, "getDeviceToken response length = " + content.length());
				try {
					JSONObject json = new JSONObject(content);
					// A response carrying "token" updates both the static field and the
					// preferences, a "status" response is only logged, and any parse exception is
					// swallowed.
					if(json.has("token") &&
							json.isNull("token") == false){
						String token = json.getString("token");
						UserDataInfo.token = token;
						SharedPreferencesTools.saveNoNameToken(context, token);
					}else if(json.has("status") &&
							json.isNull("status") == false){
						String status = json.getString("status");
						String message = json.getString("message");
						Logger.v(TAG, "status = " + status);
						Logger.v(TAG, "message = " + message);
					}
				} catch (Exception e) {
				
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.v(TAG, "onFailure getDeviceToken arg0 = " + arg0);
			}
		});
	}
	
	/**
	 * 获取题目名称
	 */
	private void readTitle() {
		// At least three titles are needed because showFragment reads indices 0 to 2.
		questionTitleList = QuestionTitleDao.getInstance().findTitleList();
		if(questionTitleList!=null && questionTitleList.size()>=3){
			showFragment();
		}else{
			loadControl.showLoading();
			getQuestionTitle();
		}
	}
	/**
	 * 题目标题
	 */
	private void getQuestionTitle() {
		RequestStudyListening.getInstance(this)
			.getPlansInfo(new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if(arg2!=null){
						String content = new String(arg2);
						Logger.v(TAG, "getQuestionTitle content = " + content);
						loadControl.dismissLoading();
						// The parsed list is stored even when it has fewer than three titles; in
						// that case the user gets a no-data toast and no pages are built.
						questionTitleList = JsonParse.parseTitleList(content);
						QuestionTitleDao.getInstance().addTitleList(questionTitleList);
						if(questionTitleList.size()>=3)
							showFragment();
						else
							CommonTools.showShortToast(context, R.string.pleb_load_nodata);
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					loadControl.dismissLoading();
					CommonTools.showShortToast(context, R.string.net_error);
				}});
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch handling to the pager.
		return false;
	}
	
	/**
	 * 
	 * 显示布局
	 */
	private void showFragment(){
		fragList = new ArrayList<Fragment>();
		// Exactly three pages are built; any titles beyond the third are ignored.
		for(int i=0;i<3;i++){
			String groupCountText = questionTitleList.get(i).getGroup_count();
			int group_count = 0;
			// group_count defaults to 0 when the text is null, empty or "null"; any other
			// non-numeric text makes parseInt throw NumberFormatException.
			if(groupCountText!=null && !StringUtils.isEmpty(groupCountText) && !groupCountText.equals("null")){
				group_count = Integer.parseInt(groupCountText);
			}
			WordGroupFragment fra= null;
			// Only the first page is created with the flag set to true.
			if(i==0){
				fra = WordGroupFragment.newInstance(questionTitleList.get(i).getId(),
						group_count,true);
			}else{
				fra = WordGroupFragment.newInstance(questionTitleList.get(i).getId(),
						group_count,false);
			}
			fragList.add(fra);
			tvChoiceList.get(i).setText(questionTitleList.get(i).getName());
		}
		
		mViewPager.setAdapter(new BaseViewPagerAdapter(this, mViewPager, fragList, 0));
		// The offscreen limit equals the page count, so all three pages are kept alive.
		mViewPager.setOffscreenPageLimit(fragList.size());
		loadControl.dismissLoading();
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			thisIndex = position;
			
			// Zooms the neighbouring pages on either side of the newly selected page.
			mViewPager.animateZoom(mViewPager.findViewFromObject(position-1),null, 1f, true);
			mViewPager.animateZoom(null, mViewPager.findViewFromObject(position+1), 0f, true);
			pageChanged(position);
			// The cast relies on each WordGroupFragment being an AddDataFragment; initData runs
			// each time the page is selected.
			AddDataFragment fra = (AddDataFragment)fragList.get(position);
			fra.initData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Hides the loading dialog in case it is still showing when the activity is destroyed.
		loadControl.dismissLoading();
	}
}
