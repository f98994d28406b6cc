/*
 * Shows one gate's article questions as swipeable pages, but builds them only after a judge file
 * copy finishes in the background. The copy callback is posted to a handler made on the UI thread.
 * That runner reads the arguments into one page per sentence, wires up the pager, and creates the
 * player and a WAV recorder for this course and gate. doneArticle keeps the finished and correct
 * counts. The touch listener uses those counts to block left swipes past unfinished pages and to
 * show the score from the last page.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.recordview.engine.Strategy;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.utils.AssertFileUtil;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.widgets.BaseFragmentAdapter;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * 21 其它考题 含有文章的Fragment
 */
public class ArticleExam21Fragment extends Fragment implements View.OnTouchListener, ViewPager.OnPageChangeListener{
	private final static String TAG = "ArticleExam21Fragment";

	private JazzyViewPager viewPager;
	private int countArticles = 0;

	private ArrayList<Fragment> pagers;
	private ArrayList<SentenceRecordInfo> sentenceList;
	private GateInfo gateInfo;
	private MyMediaPlayer myPlayer;
	private StringBuilder pathName;
	private String folder;
	private Strategy recorder;
	private int rightNum;

	/**
	 * initData reads these back under the same "data" and "gate" keys.
	 */
	public static ArticleExam21Fragment newInstance(ArrayList<SentenceRecordInfo> data, GateInfo gate) {
		ArticleExam21Fragment fragment = new ArticleExam21Fragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", data);
		bundle.putParcelable("gate", gate);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,Bundle arg2) {
		View root_view = inflate.inflate(R.layout.fragment_article21, container, false);
		// The returned view has no pages yet; they are added only in the copy callback.
		copyFile(root_view);
		return root_view;
	}
	
	private void copyFile(final View view){
		// Created during onCreateView, so the handler is bound to the main looper and posted work
		// runs on the UI thread.
		final MyHandler mHandler = new MyHandler();
        final LoadDialog dialog = new LoadDialog(getActivity(), getString(R.string.resource_init));
        AssertFileUtil.copyJudgeFile(getActivity(), new AssertFileUtil.CopyFileListener() {

			@Override
			public void onComplete() {
				 
        		mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismissLoading();
						// A gate left before the copy finished builds no pages.
						if (!isAdded()) {
							return;
						}
						init(view);
					}
				});
			}
        });
	}

	private void init(View root_view) {
		// Order matters: initView needs pagers from initData, and initResources needs gateInfo
		// from initData.
		initData();
		initView(root_view);
		initResources();
	}
	
	private void initData(){
	
		Bundle bundle = getArguments();
		sentenceList = bundle.getParcelableArrayList("data");
		gateInfo = bundle.getParcelable("gate");
		int counts = sentenceList.size();
		pagers = new ArrayList<Fragment>(counts);
		for( int i = 0 ; i < counts ; i ++){
			pagers.add(Article21Pager.newInstance(this, i, counts, sentenceList.get(i)));
		}
	}
	
	private void initView(View root_view){
		viewPager = (JazzyViewPager) root_view.findViewById(R.id.article_pager);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		viewPager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), pagers));
		// The limit equals the page count, so every page stays alive and keeps its state while
		// swiping.
		viewPager.setOffscreenPageLimit(pagers.size());
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		
	}
	
	private void initResources(){
		myPlayer = MyMediaPlayer.getInstance(getActivity());
		
		pathName = new StringBuilder();
		// Course 3, gate 7 gives "course_3gate_7", with no separator between the two parts.
		pathName.append("course_").append(gateInfo.getCourseId())
		.append("gate_").append(gateInfo.getGateId());
		folder=FileOperate.createAudioFolder("record21/" + pathName.toString());
		recorder=new Strategy(folder,"wav");
	}
	
	/**
	 * Null until init has run after the copy completes.
	 */
	public Strategy getRecorder() {
		return recorder;
	}
	
	public MyMediaPlayer getMyPlayer() {
		return myPlayer;
	}
	
	/**
	 * countArticles is compared with the page number in onTouch, and rightNum feeds the score in
	 * showResult.
	 */
	public void doneArticle(boolean isright) {
		countArticles++;
		if (isright) {
			rightNum++;
		}
	}

	// 当前的position
	private int currentIndex;
	private float mX = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
            
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mX = event.getX();
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mX = 0;
				JazzyViewPager.mEnabledLeft = true;
			}
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            	// A 1-based page number, so it can be compared with countArticles directly.
            	int index = currentIndex + 1;
            	if (mX > event.getX() && JazzyViewPager.mEnabledLeft) {
					// With 4 pages, on page 2 (index 2): countArticles 1 blocks left swipes and 3
					// allows them. On page 4 with countArticles 4, a left swipe shows the result.
					if (countArticles < index) {
						JazzyViewPager.mEnabledLeft = false;
					} else if (countArticles > index) {
						JazzyViewPager.mEnabledLeft = true;
					} else if (countArticles == pagers.size() && countArticles == index) {
						
						showResult();
					}
				} else if (mX < event.getX() - 5) {
					JazzyViewPager.mEnabledLeft = true;
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "mViewPager onTouch Exception e = " + e.toString());
		}
		// Returning false leaves the touch to the pager, so swiping still works unless
		// mEnabledLeft blocks it.
		return false;
	}
	
	private void showResult(){
		// With 3 right out of 4 pages, 25 × 3 gives 75. With 2 right out of 3, 33.33 × 2 gives
		// 66.67, which rounds to 67.
		int score = Math.round((100f / pagers.size() * rightNum));
		GateFinishDialog dialog = GateFinishDialog.getInstance();
		Logger.v(TAG, "showResult showResult showResult");
		// The cast requires the host activity to be a GateExamActivity.
		dialog.setResultData(getActivity(), score, gateInfo, ((GateExamActivity) getActivity()).gateList);
	}
	
	private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	// 该方法用来监听是哪一个页面
	@Override
	public void onPageSelected(int position) {
		// Keeps the position for onTouch's swipe check, then tells the newly selected page to stop
		// recording.
		currentIndex = position;
		Article21Pager pager= (Article21Pager) pagers.get(position);
		pager.stopRecordAudio();
		
	}
}
