/*
 * Hosts a run of translation pages in a JazzyViewPager, one TranslatePager per sentence in the
 * arguments, and scores them. Each page reports through onComplete, which counts answered and
 * right pages and unlocks paging. pageChanged locks paging again on a page not yet answered, and
 * onTouch blocks left swipes past an unanswered page through JazzyViewPager's static mEnabledLeft
 * flag. A left swipe on the last page, once every page is answered, opens the finish dialog a
 * single time.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.view.callback.AnswerOverListener;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class TranslateFor21Fragment extends BaseFragmentV4 implements View.OnClickListener,View.OnTouchListener,AnswerOverListener{
	private ArrayList<SentenceRecordInfo> sentences;
	private GateInfo gateInfo;
	private ArrayList<Fragment> fragList;
	private JazzyViewPager mViewPager;					// 条目viewPager
	private int rightNum;
	private float downX ;								// 手势判断
	private GateFinishCallBackListener mListener;
	private boolean isResult = true; 				
	/**
	 * Number of pages answered so far, compared with the one-based page number to decide whether
	 * the user may move on.
	 */
	private int count;									// 到第几题
	private int thisPosition = 0;
	
	public void setOnFinishListener(GateFinishCallBackListener mListener) {
		this.mListener = mListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		((GateExamActivity)getActivity()).setHeadLayoutVisibility(View.VISIBLE);
		View rootView =inflater.inflate(R.layout.fragment_lds_for21, null);
		init();
		initView(rootView);
		return rootView;
	}
	
	protected void init() {
		Bundle bundle = getArguments();
		this.sentences = bundle.getParcelableArrayList("sentenceList");
		gateInfo = bundle.getParcelable("gate");
		fragList = new ArrayList<Fragment>();
		// With no list the pager gets no pages and only a toast is shown.
		if(sentences == null){
			CommonTools.showShortToast(getActivity(), "暂无数据！");
		}else{
			for(int i=0;i<sentences.size();i++){
				TranslatePager frag = TranslatePager.newInstance(getActivity(),i,sentences.get(i),sentences.size());
				frag.setOnCompleteListener(this);
				fragList.add(frag);
			}
		}
	}
	
	private void initView(View view){
		mViewPager = (JazzyViewPager)view.findViewById(R.id.jazzy_ldsword21_pager);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mViewPager.setAdapter(new BaseViewPagerAdapter(getActivity(), mViewPager, fragList ,0));
		// Keeps every page alive, so an answered page keeps its state when the user swipes back.
		mViewPager.setOffscreenPageLimit(fragList.size());
		mViewPager.setPagingEnabled(false);
		mViewPager.setOnTouchListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void showResult(){
		// Example: 7 sentences with 5 right gives 100/7*5 = 71.43, rounded to 71.
		int score  = Math.round((100f/sentences.size()*rightNum));
		GateFinishDialog gateFinishDialog = GateFinishDialog.getInstance();
		Logger.v("TranslateFor21Fragment", "showResult showResult showResult");
		gateFinishDialog.setResultData(getActivity(), score, gateInfo, ((GateExamActivity)getActivity()).gateList);
	}
	
	private void pageChanged(int position){
		// 答题不完整不向前翻页
		if(count<(thisPosition+1)){
			mViewPager.setPagingEnabled(false);
		}
		mViewPager.setCurrentItem(position);
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public MyOnPageChangeListener() {
		}

		@Override
		public void onPageSelected(int position) {
			thisPosition = position;
			mViewPager.animateZoom(mViewPager.findViewFromObject(position-1),null, 1, true);
			mViewPager.animateZoom(null,mViewPager.findViewFromObject(position+1), 0, true);
			pageChanged(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		try {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	downX = 0;
    		JazzyViewPager.mEnabledLeft = true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	int pageNum = thisPosition+1;
			if(downX > event.getX() && JazzyViewPager.mEnabledLeft){				//向左滑动时，当前页未答完则禁止继续向左滑
				// A count below the one-based page number means the current page is unanswered.
				if(count<pageNum){
					JazzyViewPager.mEnabledLeft = false;
				}else if(count>pageNum){
					JazzyViewPager.mEnabledLeft = true;
				}else if(count == sentences.size() && count == pageNum){
					if(isResult){
						isResult = false;
						showResult();
					}
				}
			}else if(downX<(event.getX()-5)){
				JazzyViewPager.mEnabledLeft = true;
	  		}
        }
		} catch (Exception e) {
			Logger.v("TranslateFor21Fragment", "mViewPager onTouch Exception e = "+e.toString());
		}
		// Returning false leaves the event to the pager's own swipe handling.
		return false;
	}

	@Override
	public void onComplete(boolean isRight) {
		if(isRight){
			rightNum++;
		}
		count++;
		// Unlocks paging so the user can leave the page just answered.
		mViewPager.setPagingEnabled(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
