/*
 * Runs one word gate as a paged exercise, with one WordLDSPager page for each word in the
 * "wordList" argument. The touch handler lets the user drag left only when listRecorder holds an
 * entry for the current page. listRecorder and rightNum are public fields that this class only
 * reads. When the handler receives message 0, isShowResult is set, and the next leftward drag on
 * the last recorded page shows the score dialog.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * GateLP单词句子控件
 * 
 */
public class WordLDSFor21Fragment extends BaseFragmentV4 implements View.OnTouchListener {

	private static final String TAG = "WordLDSFor21Fragment";
	/** 句子中的标识字符 */
	private final char enChar = '^';
	/** 是否显示结果 */
	private boolean isShowResult = false;
	/** 上下文 */
	private Context context;
	/** 单项控件数组 */
	public ArrayList<Fragment> fragList;
	/** 单词数据数组 */
	public ArrayList<WordRecordInfo> listWord;
	/** 每项结果记录数组 */
	public ArrayList<Integer> listRecorder;
	/** 每项单词释义数组 */
	private ArrayList<String> listExplan;
	/** 单词滚动条 */
	public JazzyViewPager mViewPager;
	/** 关信息 */
	public GateInfo gateInfo;

	/** 正确项目数（选择） */
	public int rightNum = 0;

	/** 记录当前页码 */
	private int thisPosition;
	/** 记录上一页码 */
	private int lastPosition;
	/** 关结束监听事件 */
	public GateFinishCallBackListener mListener;
	/** 按下时的X坐标 */
	private float downX = 0;
	/** 听力结构分数 */
	private int structureScore = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.fragment_lds_for21, null);

		// init must run before initView, because the pager adapter is built from fragList.
		init();
		initView(view);

		return view;
	}

	public void setOnFinishListener(GateFinishCallBackListener mListener) {
		this.mListener = mListener;
	}

	protected void init() {
		Bundle bundle = getArguments();
		listWord = bundle.getParcelableArrayList("wordList");
		gateInfo = bundle.getParcelable("gate");
		structureScore = bundle.getInt("structureScore");
		context = getActivity();
		listRecorder = new ArrayList<Integer>();
		listExplan = new ArrayList<String>();
		// Every page receives the same listExplan list, which holds one Chinese meaning per word.
		int wordSize = listWord.size();
		for (int i = 0; i < wordSize; i++) {
			listExplan.add(listWord.get(i).getWordCn());
		}

		fragList = new ArrayList<Fragment>();
		for (int i = 0; i < wordSize; i++) {

			fragList.add(WordLDSPager.getInstance(WordLDSFor21Fragment.this, i, listWord.get(i), wordSize, listExplan,
					initTagIndexList(i)));
		}

	}

	protected void initView(View view) {
		mViewPager = (JazzyViewPager) view.findViewById(R.id.jazzy_ldsword21_pager);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mViewPager.setAdapter(new BaseViewPagerAdapter(context, mViewPager, fragList, 0));
		// The offscreen limit equals the page count, so every page stays alive instead of being
		// rebuilt when the user returns to it.
		mViewPager.setOffscreenPageLimit(fragList.size());
		mViewPager.setOnTouchListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Paging starts disabled; onTouch then controls leftward drags through the static
		// JazzyViewPager.mEnabledLeft flag.
		mViewPager.setPagingEnabled(false);
	}


	/**
	 * 滚动条变更事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/** (non-Javadoc)
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
		 */
		@Override
		public void onPageSelected(int position) {
			thisPosition = position;
			mViewPager.animateZoom(mViewPager.findViewFromObject(position - 1), null, 1.0f, true);
			mViewPager.animateZoom(null, mViewPager.findViewFromObject(position + 1), 0.0f, true);
			// When moving forward onto a page that has no record yet (position 3 with 3 records),
			// message 0 is sent to that page's handler.
			if(position > lastPosition) {
				if(listRecorder.size() == position){
					((WordLDSPager) fragList.get(position)).pageHandler.sendEmptyMessage(0);
				}
			}
			pageChanged(position);
		}

		/** (non-Javadoc)
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/** (non-Javadoc)
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

	}
	
	/**
	 * 根据滑动方向和已记录的页数控制左滑，最后一页时显示结果
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				downX = 0;
				JazzyViewPager.mEnabledLeft = true;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// pageNum is the 1-based current page; on page index 2 (pageNum 3), 2 records
				// block the left drag, 4 records allow it, and exactly 3 records with every word
				// recorded and isShowResult set show the result.
				int recorderSize = listRecorder.size();
				int pageNum = thisPosition + 1;
				if (downX > event.getX() && JazzyViewPager.mEnabledLeft) {
					if (recorderSize < pageNum) {
						// 如果当前页码超过记录中最大页码，则禁用左滑
						JazzyViewPager.mEnabledLeft = false;
					} else if (recorderSize > pageNum) {
						// 如果记录中已有当前页记录，解禁左滑
						JazzyViewPager.mEnabledLeft = true;
					} else {
						// 如果到了最后一页，显示结果
						if (isShowResult) {
							if (recorderSize == listWord.size()) {
								if (recorderSize == pageNum) {
									// Cleared first, so the dialog appears once for each message
									// 0.
									isShowResult = false;
									showResult();
								}
							}
						}
					}
				} else if (downX < event.getX() - 5) {
					// A rightward drag of more than 5 pixels turns leftward dragging back on.
					JazzyViewPager.mEnabledLeft = true;
				}
			}
		} catch (Exception e) {
			Logger.v("WordLDSFor21Fragment", "mViewPager onTouch Exception e = "+e.toString());
		}
		// Returns false so the pager still handles the event itself.
		return false;
	}

	/*****************************************
	 * 页码变更
	 * 
	 * @param position
	 *            当前项页码
	 ****************************************/
	private void pageChanged(int position) {
		int recorderSize = listRecorder.size();
		int pageNum = thisPosition + 1;
		// This only disables paging; it is turned back on elsewhere.
		if (recorderSize < pageNum) {
			// 如果当前页码超过记录中最大页码，则禁用滚动
			mViewPager.setPagingEnabled(false);
		}
		lastPosition = position;
		mViewPager.setCurrentItem(position);
	}
	
	/*****************************************
	 * 提取当前句子'^'标识索引
	 * 
	 * @return
	 ****************************************/
	private ArrayList<Integer> initTagIndexList(int index) {
		// Builds pairs of indices: a marker at an even count gives its own index as a start, and
		// one at an odd count gives the index before it as an end; for "a ^big^ dog" the markers
		// at 2 and 6 give [2, 5].
		ArrayList<Integer> listStart = new ArrayList<Integer>();
		String dataStr = listWord.get(index).getSample();
		char[] array = dataStr.toCharArray();
		for (int i = 0; i < array.length; i++) {
			if (array[i] == enChar) {
				if (listStart.size() % 2 == 1) {
					// 奇数，是结束标识符
					listStart.add( i - 1);
				} else {
					// 偶数，是开始标识符
					listStart.add( i);
				}
			}
		}
		return listStart;
	}
	
	/*************************************************
	 * 显示结果
	 */
	private void showResult() {
		// The score is a rounded percentage; 6 right out of 8 gives 75, and 2 out of 3 gives 67.
		int score = Math.round(100.0f / listWord.size() * rightNum);
		GateFinishDialog dialog = GateFinishDialog.getInstance();
		dialog.setResultData(getActivity(), score, gateInfo,((GateExamActivity)getActivity()).gateList);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Logger.v(TAG, "rightNum  right = " + rightNum);
					// Arms the result dialog for the next qualifying leftward drag in onTouch.
					isShowResult = true;
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public boolean isActivityCreated = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A public flag that becomes true once the host activity has been created.
		isActivityCreated = true;
	}
}
