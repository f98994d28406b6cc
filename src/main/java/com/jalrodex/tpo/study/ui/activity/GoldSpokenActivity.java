/*
 * Gold-question variant of SpokenActivity. It starts with every question from the "key" extra.
 * When a tag is picked in the popup, it narrows questionList to the questions carrying that tag id
 * and rebuilds the pager with one SpokenFragmentTwo per match, then sends a stop broadcast.
 */
package com.jalrodex.tpo.study.ui.activity;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.SpokenPagerAdapter;
import com.jalrodex.tpo.entiy.QuestionBean;
import com.jalrodex.tpo.entiy.TagBean;
import com.jalrodex.tpo.study.widget.SpokenGoldPopWindow;

import java.util.ArrayList;

public class GoldSpokenActivity extends SpokenActivity {

	/**
	 * Static, so all instances share one value; it is reset in initView and set in
	 * switchQuestionList to the text of the last matching tag.
	 */
	public static String classify = "";
	public ArrayList<QuestionBean> goldQuestionList = new ArrayList<QuestionBean>();
	SpokenGoldPopWindow mSpokenGoldPopWindow;

	@Override
	protected void init() {
		super.init();
		goldQuestionList = (ArrayList<QuestionBean>) getIntent().getExtras().get("key");
		isTpoFlag = ConstantGloble.SPOKEN_GOLD;
		mCenterTv.setText(getResources().getString(R.string.spoken_gold_title));
		setDrawableRight(mHeadRightBtn, R.drawable.study_title_right_bg);
		// Before any tag is picked, the screen uses the full list received in the extra.
		questionList = goldQuestionList;
	}

	@Override
	protected void initView() {
		super.initView();
		classify = "";
	}

	@Override
	public void showWindow() {
		if (mSpokenGoldPopWindow == null) {
			// The popup is created once; each tag chosen in it calls switchQuestionList with that
			// tag's id.
			mSpokenGoldPopWindow = new SpokenGoldPopWindow(mSpokenTitleRl.getWidth(), this, mSpokenTitleRl, new SpokenGoldPopWindow.GoldCallBack() {
				@Override
				public void goldCallBack(int tagId) {
					switchQuestionList(tagId);
				}
			});
		}
		mSpokenGoldPopWindow.showWindow();
	}

	public void switchQuestionList(int tagId) {
		mSpokenGoldPopWindow.dismiss();
		// 获取question
		int length = goldQuestionList.size();
		mFragmentList = new ArrayList<>();
		questionList = new ArrayList<QuestionBean>();
		// A question is added once for each of its tags that matches tagId, so a question listing
		// the same id twice appears twice. If nothing matches, the pager gets no pages and
		// classify keeps its earlier value.
		for (int i = 0; i < length; i++) {
			ArrayList<TagBean> tags = goldQuestionList.get(i).getTags();
			int tagsize = tags.size();
			for (int j = 0; j < tagsize; j++) {
				if (tags.get(j).getTagId() == tagId) {
					questionList.add(goldQuestionList.get(i));
					classify = tags.get(j).getTagText();
				}
			}
		}
		// The filtered count becomes the total handed to each fragment, for example 4 matches give
		// pages 0 to 3 with total 4.
		length = questionList.size();
		for (int i = 0; i < length; i++) {
			SpokenFragmentTwo mGoldFragment = new SpokenFragmentTwo(this, GoldSpokenActivity.this, questionList.get(i), length, i, ConstantGloble.SPOKEN_GOLD);
			mFragmentList.add(mGoldFragment);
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
		mSpokenGoldPopWindow = null;
		goldQuestionList = null;
		super.finish();
	}
}
