/*
 * Forecast variant of SpokenActivity. It receives a list of ForecastBean test sets in the "key"
 * extra, shows the first set, and lets a title popup switch to another set. A switch loads that
 * set's questions into questionList, stamps each question with the set title, builds one
 * SpokenFragmentTwo per question in a new pager adapter, and sends a stop broadcast.
 */
package com.jalrodex.tpo.study.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.SpokenPagerAdapter;
import com.jalrodex.tpo.entiy.ForecastBean;
import com.jalrodex.tpo.study.widget.SpokenTitlePopWindow;

import java.util.ArrayList;

/**
 * 口语预测跳转类
 *
 */
public class ForecastActivity extends SpokenActivity {

	private ArrayList<ForecastBean> foreQuesionList = new ArrayList<ForecastBean>();
	SpokenTitlePopWindow mSpokenTitlePopWindow;

	@Override
	protected void init() {
		super.init();
		// The extras must be present and "key" must hold the list. An empty list only shows a
		// toast, leaving the title, questionList and the right-side drawable unset.
		foreQuesionList = (ArrayList<ForecastBean>) getIntent().getExtras().get("key");
		isTpoFlag = ConstantGloble.SPOKEN_FORECAST;
		if (foreQuesionList.size() == 0){
			Toast.makeText(ForecastActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
		}else {
			mCenterTv.setText(foreQuesionList.get(0).getTitle() + getResources().getString(R.string.spoken_forecast));
			getQuestionList(foreQuesionList.get(0));
			//设置倒三角形
			setDrawableRight(mHeadRightBtn, R.drawable.study_title_right_bg);
		}
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void showWindow() {
		// The popup is created on first use and reused; tapping an entry records its index in
		// currentTestPosition and switches to that set.
		if (mSpokenTitlePopWindow == null) {
			mSpokenTitlePopWindow = new SpokenTitlePopWindow(mSpokenTitleRl, mSpokenTitleRl.getWidth(), this, foreQuesionList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					currentTestPosition = position;
					switchQuestionList(position);
				}
			});
		}
		mSpokenTitlePopWindow.showWindow();
	}

	@SuppressWarnings("unchecked")
	public void switchQuestionList(int position) {
		mSpokenTitlePopWindow.disMiss();
		mCenterTv.setText(foreQuesionList.get(position).getTitle() + getResources().getString(R.string.spoken_forecast));
		getQuestionList(foreQuesionList.get(position));
		// questionList has just been replaced by getQuestionList, so the page count matches the
		// chosen set.
		int count = questionList.size();
		mFragmentList = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			SpokenFragmentTwo mForecastFrage = new SpokenFragmentTwo(this, ForecastActivity.this, questionList.get(i), count, i, ConstantGloble.SPOKEN_FORECAST);
			mFragmentList.add(mForecastFrage);
		}
		mSpokenViewPagerAdapter = new SpokenPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mSpokenViewPager.setAdapter(mSpokenViewPagerAdapter);
		mSpokenViewPager.setOnPageChangeListener(this);
		sendStopBroadcast();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		super.onPageScrollStateChanged(state);
	}

	@Override
	public void finish() {
		mSpokenTitlePopWindow = null;
		foreQuesionList = null;
		super.finish();
	}

	/**
	 * questionList points at the set's own list, so the title is written into the ForecastBean's
	 * questions themselves; a null set leaves questionList unchanged.
	 */
	private void getQuestionList(ForecastBean foreList) {
		if (foreList != null) {
			int size = foreList.getQuestions().size();
			questionList = foreList.getQuestions();
			for (int i = 0; i < size; i++) {
				questionList.get(i).setTitle(foreList.getTitle());
			}
		}
	}
}
