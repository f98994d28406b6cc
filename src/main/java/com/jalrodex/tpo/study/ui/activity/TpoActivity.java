/*
 * TPO mode of SpokenActivity. The intent extra "key" carries a list of TpoBean tasks, and init
 * loads the first task's questions into the pager before the base initView builds the pages. The
 * header's right button opens a popup with task and question lists. Choosing a task there only
 * previews its questions. Choosing a question rebuilds the pager for that task when it differs
 * from the one shown, then jumps to that question. taskPosition tracks the task highlighted in the
 * popup and lastPosition the task whose questions the pager holds.
 */
package com.jalrodex.tpo.study.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.SpokenPagerAdapter;
import com.jalrodex.tpo.adapter.TaskAdapter;
import com.jalrodex.tpo.adapter.TpoAdapter;
import com.jalrodex.tpo.entiy.TpoBean;
import com.jalrodex.tpo.study.widget.SpokenTpoPopWindow;

import java.util.ArrayList;

public class TpoActivity extends SpokenActivity {
	/**
	 * Built in init and handed to the popup when showWindow first creates it.
	 */
	AdapterView.OnItemClickListener mTaskItemClickListener,mTpoItemClickListener;
	/**
	 * Task highlighted in the popup. It can differ from lastPosition until a question is picked.
	 */
	int taskPosition = 0;
	/**
	 * Index of the task whose questions the pager currently shows.
	 */
	int lastPosition = 0;
	public ArrayList<TpoBean> tpoList = new ArrayList<TpoBean>();

	
	SpokenTpoPopWindow mSpokenTpoPopWindow;
	
	TpoAdapter mTpoAdapter;
	TaskAdapter mTaskAdapter;
	@Override
	protected void init() {
		super.init();
		/******************************************************** typical codes ********************************************************/
		tpoList =(ArrayList<TpoBean>)getIntent().getExtras().get("key");
		/******************************************************** end,typical codes ********************************************************/

		isTpoFlag = ConstantGloble.SPOKEN_TPO;
		// The extra must exist and hold at least one task. The title reads e.g. "TASK1" for task
		// number 1.
		mCenterTv.setText("TASK"+tpoList.get(0).getTaskNum());

		tpoList.get(0).getQuestions().size();

		// Puts the popup trigger image on the right of the header button.
		setDrawableRight(mHeadRightBtn,R.drawable.study_title_right_bg);
		/*1进来展示第一套tpo*/
		getQuestionList(tpoList.get(0));
		
		
		// The question adapter starts with the first task's questions, which getQuestionList has
		// just stored in questionList.
		mTaskAdapter = new TaskAdapter(tpoList, this);
		mTpoAdapter = new TpoAdapter(questionList, this);
		
		/********************************************************** popupwindow listener block(task) **********************************************************/
		mTaskItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the popup's question list and task highlight change here. The pager keeps
				// its pages until a question is tapped.
				taskPosition = position;
				mTpoAdapter.setData(tpoList.get(position).getQuestions());
				mTaskAdapter.notifiyPosition(position);
				mSpokenTpoPopWindow.showFirstItem();
			}
		};
		
		mTpoItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Pages are rebuilt only for a new task. For example, with task 0 shown,
				// highlighting task 2 and tapping question 1 runs switchQuestionList(2), sets
				// lastPosition to 2 and moves to page 1.
				if (taskPosition!=lastPosition) {
					switchQuestionList(taskPosition);
				}
				lastPosition = taskPosition;
				/*当前第几题*/
				mSpokenViewPager.setCurrentItem(position);
				/*剩余题数*/
				int len = tpoList.get(lastPosition).getQuestions().size();
				int remainCount = len-position;
				mSpokenTpoPopWindow.dismiss();
				
				
			}
		};
		/********************************************************** end, popupwindow listener block(task) **********************************************************/
	}
	

	@Override
	protected void initView() {
		super.initView();
	}
	
	@Override
	public void showWindow() {
		
		// The popup is created once, sized to the title bar's width at that moment. finish sets it
		// back to null.
		if (mSpokenTpoPopWindow==null) {
			mSpokenTpoPopWindow = new SpokenTpoPopWindow(mSpokenTitleRl.getWidth(),this, mSpokenTitleRl, mTaskItemClickListener, mTpoItemClickListener,mTaskAdapter,mTpoAdapter);
		}	
		// Passing taskPosition opens the popup on the task last highlighted.
		mSpokenTpoPopWindow.show(mSpokenTitleRl,taskPosition);
	}
	
	public void switchQuestionList(int position){
		// The whole fragment list and adapter are replaced for the new task's questions, and the
		// page listener is registered again on the pager.
		mCenterTv.setText("TASK"+tpoList.get(position).getTaskNum());
		getQuestionList(tpoList.get(position));
		int len = questionList.size();
		mFragmentList = new ArrayList<SpokenFragmentTwo>();
		for (int i = 0; i < len; i++) {
			// SPOKEN_TPO is passed directly, the same value init puts in isTpoFlag.
			SpokenFragmentTwo frag = new SpokenFragmentTwo(TpoActivity.this,TpoActivity.this,questionList.get(i),len,i,ConstantGloble.SPOKEN_TPO);
			mFragmentList.add(frag);
		}
		mSpokenViewPagerAdapter = new SpokenPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		mSpokenViewPager.setAdapter(mSpokenViewPagerAdapter);
		mSpokenViewPager.setOnPageChangeListener(TpoActivity.this);
		/*发送停止广播*/
		sendStopBroadcast();
		
	}
	

	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		super.onPageScrollStateChanged(arg0);
	}
	


	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
	
		// lastPosition, not taskPosition, is used because it names the task the pager is showing.
		if (tpoList.get(lastPosition).getQuestions()!=null) {
			int len =tpoList.get(lastPosition).getQuestions().size();
			int remainCount = len-position;
			
		}
		
		
	}
	
	@Override
	public void finish() {
		/************************************强制销毁popupwindow，同时重新打开可以装载更新的list**************************************/
		mSpokenTpoPopWindow = null;
		tpoList = null;
		super.finish();
	}
	
	/**
	 * questionList becomes the task's own question list. Each question is stamped with the task
	 * number that the analytics map reports in TPO mode. A null task leaves questionList
	 * unchanged.
	 */
	private void getQuestionList(TpoBean tpoBean){
		if (tpoBean!=null) {
			int len = tpoBean.getQuestions().size();
			questionList = tpoBean.getQuestions();
			for (int i = 0; i < len; i++) {
				questionList.get(i).setTaskNum(tpoBean.getTaskNum());
			}
		}
	}
}
