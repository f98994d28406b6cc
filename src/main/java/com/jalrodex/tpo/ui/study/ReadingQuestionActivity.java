/*
 * Hosts a reading quiz. The question fragment is tagged "TopReadingQuestion" and sits in
 * fragment_container; when the quiz ends, a result fragment tagged "questionFinish" is added on
 * top of it. The intent extras "info", "READINGTITLE" and "questionInfoList" feed the question
 * fragment, and answers arrive through setAnsweredData for the result page. isReadingFinish
 * decides whether back opens the results or asks to quit. It is set by countResult type 4, by
 * swichQuestion, and when results are restored. Leaving through back, the dialog or close sets
 * result code 2.
 */
package com.jalrodex.tpo.ui.study;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;

import java.util.ArrayList;

public class ReadingQuestionActivity extends BaseFragmentActivity implements
		View.OnClickListener, GateFinishCallBackListener {
	/** 显示题目的fragment */
	private ReadingQuestionFragment mFTopReading;
	private ReadingQuestionResultFragment mFQuestionResult;

	private TpoReadInfo readInfo;

	/** button过滤的间隔 */
	public long INTERVAL = 500;
	/** 上一次按button的时间 */
	public long lastClickTime = 0;

	private ArrayList<TpoReadQuestionInfo> list;
	private String readingQuestions2;
	/**
	 * Stays null until setAnsweredData is called; it is handed to the result fragment as it is.
	 */
	private ArrayList<TpoAnsweredData> answerList;
	public Button bt_left;
	public Button bt_right;
	public TextView tv_title;
	/** titlebar的右侧内容 */
	private String rightTitle;
	/** 是否完成做题 */
	private boolean isReadingFinish=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listening_question);
		// Setup runs only when the layout has the container. initTitle must run before init,
		// because init writes tv_title.
		if (findViewById(R.id.fragment_container) != null) {
			initTitle();
			init();
			setTitleVisibility(View.GONE);
			updateGudieView();
		}
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		if (intent != null) {
			readInfo = (TpoReadInfo) intent.getSerializableExtra("info");
			rightTitle = intent.getStringExtra("READINGTITLE");
			list = (ArrayList<TpoReadQuestionInfo>) intent
					.getSerializableExtra("questionInfoList");
			// After a recreation the FragmentManager still holds the fragments, so they are reused
			// and re-wired instead of adding a second question fragment.
			if (!restoreFragments()) {
				switchFragment();
			}
		}
		tv_title.setText(rightTitle);
	}

	private boolean restoreFragments() {
		Fragment question = getFragmentManager().findFragmentByTag("TopReadingQuestion");
		// Returns false when no question fragment exists, so init builds a new one. If the result
		// fragment also survived, the quiz was already finished.
		if (!(question instanceof ReadingQuestionFragment)) {
			return false;
		}
		mFTopReading = (ReadingQuestionFragment) question;
		mFTopReading.setCountResultListener(this);
		Fragment result = getFragmentManager().findFragmentByTag("questionFinish");
		if (result instanceof ReadingQuestionResultFragment) {
			mFQuestionResult = (ReadingQuestionResultFragment) result;
			mFQuestionResult.setSwitchListener(this);
			isReadingFinish = true;
		}
		return true;
	}

	private void initTitle() {
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		tv_title = (TextView) findViewById(R.id.title_content);
		bt_left.setBackgroundResource(R.drawable.btn_back_selector);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		// INVISIBLE hides the right button while keeping its space in the title bar.
		findViewById(R.id.bt_right).setVisibility(View.INVISIBLE);
	}

	private void updateGudieView() {
		final ImageView img_guide = (ImageView) findViewById(R.id.img_guide);
		boolean isShowGuide = SharedPreferencesTools
				.readIsShowReadGuide(this);
		// The guide overlay shows when the stored flag allows it. Tapping it hides it and calls
		// saveShowReadGuide.
		if (isShowGuide) {
			img_guide.setVisibility(View.VISIBLE);
		} else {
			img_guide.setVisibility(View.INVISIBLE);
		}
		img_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				img_guide.setVisibility(View.INVISIBLE);
				SharedPreferencesTools.saveShowReadGuide(ReadingQuestionActivity.this);
			}
		});

	}

	@Override
	protected void initView() {
	}

	// 切换fragment
	public void switchFragment() {
		mFTopReading = null;
		mFTopReading = new ReadingQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", readInfo);
		bundle.putSerializable("list", list);
		mFTopReading.setArguments(bundle);
		mFTopReading.setCountResultListener(this);
		// replace discards whatever fragment is in the container, so calling this again restarts
		// the question page with fresh arguments.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mFTopReading, "TopReadingQuestion").commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当前处于做题界面：做完题则进入结果页面，否则弹出确认对话框；其他界面直接关闭
		case R.id.bt_left:
			// While the result fragment sits on top, the tag is "questionFinish". The button then
			// takes the else branch and closes with code 2.
			String tag = getCurrentFragmentTag();
			if ("TopReadingQuestion".equals(tag)) {
				if (isReadingFinish) {
					Bundle bundle = new Bundle();
					mFQuestionResult = new ReadingQuestionResultFragment();
					bundle.putSerializable("list", list);
					bundle.putSerializable("answerList", answerList);
					mFQuestionResult.setArguments(bundle);
					mFQuestionResult.setSwitchListener(this);
					getFragmentManager().beginTransaction()
							.add(R.id.fragment_container,
									mFQuestionResult, "questionFinish")
							.commit();
				} else {
					showDialog();
				}
			} else {
				setResult(2);
				finish();
			}
			break;
		}
	}

	/**
	 * 确认退出对话框
	 */
	public void keyBack() {
		showDialog();
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				setResult(2);
				finish();
			}
		});
		builder.create().show();
	}

	public void close() {
		setResult(2);
		finish();
	}

	@Override
	public void onFinish(GateInfo info, int currentScore) {
	}

	@Override
	public void countResult(GateInfo info, int type) {
		// Type 1 reloads the question page and type 4 opens the results. Every other type is
		// ignored.
		switch (type) {
		// 重新加载做题页面
		case 1:
			switchFragment();
			break;
		// 做完文章的所有题目，进入结果页面
		case 4:
			Bundle bundle = new Bundle();
			isReadingFinish = true;
			mFQuestionResult = new ReadingQuestionResultFragment();
			bundle.putString("tpoReadingQuestion", readingQuestions2);
			bundle.putSerializable("list", list);
			bundle.putSerializable("answerList", answerList);
			mFQuestionResult.setArguments(bundle);
			mFQuestionResult.setSwitchListener(this);
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							mFQuestionResult, "questionFinish")
					.commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void switchFragment(int type) {
	}

	@Override
	public void swichQuestion(int position) {
		if (mFQuestionResult != null) {
			getFragmentManager().beginTransaction().remove(mFQuestionResult)
					.commit();
		}
		isReadingFinish = true;
		// The pager is reached through a static field of ReadingQuestionFragment, and position is
		// the zero-based result row. Because isReadingFinish stays true, the next back press
		// reopens the results.
		ReadingQuestionFragment.mJazzy.setCurrentItem(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String tag = getCurrentFragmentTag();
			if ("TopReadingQuestion".equals(tag)) {
				//如果做完题，进入结果页面；否则显示对话框
				if(isReadingFinish){
					mFQuestionResult = new ReadingQuestionResultFragment();
					Bundle bundle = new Bundle();
					bundle.putString("tpoReadingQuestion", readingQuestions2);
					bundle.putSerializable("list", list);
					bundle.putSerializable("answerList", answerList);
					mFQuestionResult.setArguments(bundle);
					mFQuestionResult.setSwitchListener(this);
					getFragmentManager().beginTransaction()
							.add(R.id.fragment_container,
									mFQuestionResult, "questionFinish")
							.commit();
				} else {
					showDialog();
				}
			} else {
				setResult(2);
				finish();
			}
			// Every back press is consumed. Other keys return false without calling super.
			handle = true;
		}
		return handle;
	}

	private String getCurrentFragmentTag() {
		Fragment fragment = getFragmentManager().findFragmentById(
				R.id.fragment_container) ;
		// An empty container yields "". That never matches "TopReadingQuestion", so back then
		// closes the activity.
		return fragment != null ? fragment.getTag() : "";
	}

	/**
	 * Must be called before the results open; otherwise the result fragment receives a null answer
	 * list.
	 */
	public void setAnsweredData(ArrayList<TpoAnsweredData> answerList) {
		this.answerList = answerList;
	}
}
