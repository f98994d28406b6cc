/*
 * Runs a recording exam in which each sentence of a gate is one page of a swipe pager: the user
 * plays the sentence's native audio, records a reading, replays it, and a native scorer grades the
 * recording. onCreateView builds the views, reads the sentences and gate from the arguments, makes
 * one ArticlePager per sentence and wires the listeners. Recording state is shared across pages
 * through listRecorder, listRecorderSize, listTimer and the isRecording, isPlayingAudio and
 * isPlayingRecorder flags. Stopping a recording updates those lists and then scores on a worker
 * thread. Each pass is counted and reported to the page's handler, and onResult turns the pass
 * count into the final score.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.engine.TimeCount;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.GetAssertFile;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.ArticleExamResultListener;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.util.ArrayList;

/**
 * Handles clicks on the record, play and replay controls, and receives onResult from each
 * ArticlePager as the cue to show the gate result.
 */
public class ArticleExamFor21Fragment extends BaseFragmentV4 implements View.OnClickListener, ArticleExamResultListener{
	private static String TAG = ArticleExamFor21Fragment.class.getSimpleName();
	/**
	 * Set in init to the most recently created instance.
	 */
	public static ArticleExamFor21Fragment Instance;
	public ArrayList<Fragment> fragArrays;
	/**
	 * Native audio path per sentence, in sentenceList order; its size is the question count used
	 * for progress, recorder slots and the final score.
	 */
	private ArrayList<String> listEnAudio;

	private ImageView img_play;
	private ImageView img_play_record;
	public TextView tv_record;
	private RelativeLayout layout_record;
	private RecordView recordView;
	private RelativeLayout viewPagerContainer;
	public JazzyViewPager mJazzy;
	private TimeCount timeCount;
	public TimeCount timeCountPlayAudio;

	private MyMediaPlayer myPlayer;
	private Jni jni;
	private ProgressDialog progressJudge;

	private int size;
	public TextView text_progress;// 切换题目数量的控件

	private Strategy strategyforRecord;
	private String audioPath;
	private String folder;
	private String fileType;
	public boolean isPlayingAudio;
	public boolean isPlayingRecorder;
	public boolean isRecording;

	public static String recorderName;
	/**
	 * Recording path per page, holding the string "null" until that page is recorded; pages are
	 * tested with equals("null").
	 */
	public ArrayList<String> listRecorder;
	/**
	 * Holds the page indices that have a recording, each at most once, so its size is the number
	 * of recorded pages.
	 */
	public ArrayList<Integer> listRecorderSize;
	/**
	 * Gets one recording length in milliseconds appended each time a recording finishes.
	 */
	public ArrayList<Integer> listTimer;

	/**
	 * Maximum recording length in seconds; multiplied by 1000 for TimeCount, giving 60000 ms.
	 */
	private int timeTotal = 60;
	private Context context;

	// 数据
	public ArrayList<SentenceRecordInfo> sentenceList;
	public GateInfo gateInfo;

	private int firstPosition = 0;
	public boolean isActivityCreated = false;// fragment是否已经关联到activity
	/**
	 * X position of the last ACTION_DOWN on the pager; reset to 0 on ACTION_UP.
	 */
	float downX;// 左右滑动的x坐标
	private int lastPosition = 0;
	private int thisIndex = 0;
	/**
	 * Incremented in showJudgeResult for each passing recording and reset to 0 in onDestroyView.
	 */
	private int countPassNum;// 及格数量
	private int nopass = 0;//判分结果为未及格时得分
	private int pass = 70;//判分结果为没有原文的原词配音时得分
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
		// The call order below matters: initView must run before initData, which writes
		// text_progress. init creates the lists that initData fills. initFrags needs sentenceList,
		// and setFrags needs fragArrays.
		View view = inflater.inflate(R.layout.activity_article_exam_for21, null);
		initView(view);
		init();
		initData();
		initFrags();
		setFrags(view);
		setListener();
		initAudioPlay();
		return view;
	}

	private GateFinishCallBackListener mListener;

	public void setOnFinishListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

	@Override
	public void onDestroyView() {
		// Clears the pass count and saves the listening statistics before the view goes away.
		countPassNum = 0;
		saveAllListenData();
		ListenRecordStatistics.saveListenRecordTime(getActivity());
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void init() {
		Instance = ArticleExamFor21Fragment.this;
		context = getActivity();
		// Copies the bundled assets and creates the scoring progress dialog, which cannot be
		// cancelled so the user waits for the score.
		GetAssertFile.copyAssets(context);
		progressJudge = new ProgressDialog(context);
		progressJudge.setMessage("正在给录音评分，请稍候");
		progressJudge.setCancelable(false);
		myPlayer = MyMediaPlayer.getInstance(context);
		listEnAudio = new ArrayList<String>();
		listTimer = new ArrayList<Integer>();
		listRecorder = new ArrayList<String>();
		listRecorderSize = new ArrayList<Integer>();
	}

	/**
	 * Gives each question a "null" slot so that listRecorder.get(index) and set(index) work for
	 * every page before anything is recorded.
	 */
	private void initRecorderArray() {
		listRecorder.clear();
		for (int i = 0; i < listEnAudio.size(); i++) {
			listRecorder.add("null");
		}
		listRecorderSize.clear();
	}

	private void initFrags() {
		fragArrays = new ArrayList<Fragment>();
		for (int i = 0; i < sentenceList.size(); i++) {
			// Passes this fragment as the result listener, so a page's onResult call reaches
			// showResult here.
			Fragment f = ArticlePager.getInstance(this, i, sentenceList.get(i),
					listEnAudio);
			ArticlePager articlePager = (ArticlePager) f;
			articlePager.setOnArticleExamResultListener(this);
			fragArrays.add(f);
		}
	}

	private void setFrags(View view) {
		mJazzy = (JazzyViewPager) view.findViewById(R.id.jazzy_article21_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy, fragArrays,
				firstPosition));
		mJazzy.setOffscreenPageLimit(1);
		mJazzy.setPageMargin((int) (1 * getResources().getDisplayMetrics().density));
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		// Paging starts disabled; updateRecorderList turns it on once a recording has been saved.
		mJazzy.setPagingEnabled(false);
		// Tracks horizontal drags to clear mEnabledLeft on a leftward drag toward the next page
		// while the current page has no recording. Example: on page index 2 with only pages 0 and
		// 1 recorded, listRecorderSize.size() is 2, which is less than 3, so the flag is cleared.
		// The listener always returns false, so the pager still gets every event.
		mJazzy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					downX = 0;
					mJazzy.mEnabledLeft = true;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (downX > event.getX() && !mJazzy.mEnabledLeft) {
						return false;
					} else if (downX > event.getX() && mJazzy.mEnabledLeft) {// 向左滑动
						// 当前题目还未录音时禁止切到下一题
						if (listRecorderSize.size() < thisIndex + 1) {
							mJazzy.mEnabledLeft = false;
							return false;
						} else {
							mJazzy.mEnabledLeft = true;
						}
					}
					// A rightward move of more than 5 px sets the flag again, so going back to
					// earlier pages stays possible.
					if (downX < event.getX() - 5) {
						mJazzy.mEnabledLeft = true;
					}
				}
				return false;

			}
		});
		viewPagerContainer = (RelativeLayout) view.findViewById(R.id.layout_article21_pager);
		viewPagerContainer.setLongClickable(true);
		// Forwards touches on the surrounding container to the pager so that drags outside the
		// pager's own bounds also page it; an exception is logged and the touch is reported as not
		// handled.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isTouch = false;
				try {
					isTouch = mJazzy.dispatchTouchEvent(event);
				} catch (Exception e) {
					Logger.v(TAG, "setOnTouchListener e = " + e.toString());
				}

				return isTouch;
			}
		});
		mJazzy.setCurrentItem(firstPosition);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pageIndex) {
			// thisIndex is the page that every record, play and score action below refers to.
			thisIndex = pageIndex;
			if (pageIndex > lastPosition) {
				Logger.v(TAG, "向左滑动");
			} else if (pageIndex < lastPosition) {
				Logger.v(TAG, "向右滑动");
			}
			ArticlePager articlePager = (ArticlePager) fragArrays.get(pageIndex);
			// Sends message 0 to the newly selected page's pageHandler before this fragment resets
			// its controls.
			articlePager.pageHandler.sendEmptyMessage(0);
			pageChanged(pageIndex);
		}
	}

	private void updatePageView(int pageIndex) {
		Logger.v(TAG, "text_progress = " + text_progress);
		if (text_progress != null) {
			// Shows a one-based position, e.g. page index 0 of 5 questions shows "1/5".
			text_progress.setText((pageIndex + 1) + "/" + size);
		}
	}

	/**
	 * Stops timers and any playback and resets the play icons, so audio from the previous page
	 * never carries over. Then it shows the replay button if this page already has a recording, or
	 * the plain record button if it does not.
	 */
	private void pageChanged(int pageIndex) {
		stopTimer();
		stopPlay();
		closePlayButton();
		mJazzy.setCurrentItem(pageIndex);
		lastPosition = pageIndex;
		updatePageView(pageIndex);
		if (!(listRecorder.get(pageIndex).equals("null"))) {
			setMyRecordButton();
		} else {
			setStartRecordButton();
		}
	}

	private void interruptOption() {
		if (isRecording) {
			stopRecorder();

		}
		if (isPlayingRecorder) {
			stopPlayRecorder();
		}
	}

	private void stopTimer() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		if (timeCountPlayAudio != null) {
			timeCountPlayAudio.cancel();
			// Also resets the replay countdown text in tv_record when a replay is cut short.
			timeCountPlayAudio.stopPlayAudioView(tv_record);
		}

	}

	private void initData() {
		Bundle bundle = getArguments();
		sentenceList = bundle.getParcelableArrayList("sentenceList");
		gateInfo = (GateInfo) bundle.getParcelable("gate");
		for (int i = 0; i < sentenceList.size(); i++) {
			listEnAudio.add(sentenceList.get(i).getNativeEnAudio());
		}
		// 录音文件名
		recorderName = "course_" + gateInfo.getCourseId() + "gate_"
				+ gateInfo.getGateId();
		if (sentenceList == null) {
			Logger.v(TAG, "sentenceList = null");
		} else {
			size = listEnAudio.size();
			text_progress.setText("1" + "/" + size);
			initRecorderArray();
			// 录音文件
			timeCount = new TimeCount(timeTotal * 1000, 1000L, tv_record, 1);
			// Recordings go into a per-gate folder as wav files through the record Strategy.
			folder = FileOperate.createAudioFolder("record21/" + recorderName);
			fileType = "wav";
			strategyforRecord = new Strategy(folder, fileType);

		}
	}

	// 显示结果
	private void showResult() {

		closePlayButton();
		stopPlay();
		stopPlayRecorder();
		Logger.v(TAG, "已完成跳转");
		// Float division keeps the fraction before multiplying: with 7 questions and 5 passes,
		// 100/7 ≈ 14.29 × 5 ≈ 71.43, which rounds to 71.
		int totalScore = Math.round((float)100/listEnAudio.size()*countPassNum);
		GateFinishDialog d = GateFinishDialog.getInstance();
		d.setResultData(getActivity(), totalScore, gateInfo,
				((GateExamActivity) getActivity()).gateList);
	}

	protected void initView(View view) {
		layout_record = (RelativeLayout) view
				.findViewById(R.id.layout_article21_record);
		recordView = (RecordView) view.findViewById(R.id.recordview);
		recordView.setBackGroundId(R.drawable.record_normal);
		tv_record = (TextView) view.findViewById(R.id.tv_article21_record);
		text_progress = (TextView) view.findViewById(R.id.text_progress);
		img_play = (ImageView) view.findViewById(R.id.img_article21_play);
		img_play_record = (ImageView) view
				.findViewById(R.id.img_article21_record_play);
		isPlayingAudio = false;
	}

	@Override
	protected void initView() {

	}

	private void setListener() {
		layout_record.setOnClickListener(this);
		img_play.setOnClickListener(this);
		img_play_record.setOnClickListener(this);
	}

	private void initAudioPlay() {
		// Clears the shared player's static play flag so playback state starts out as not playing.
		MyMediaPlayer.isPlay = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Stops the native audio first. If the page is not yet recorded, the record area
			// starts or stops recording; otherwise it replays the saved recording.
			case R.id.layout_article21_record:
				closePlayButton();
				if (myPlayer != null && myPlayer.getPlayer() != null
						&& myPlayer.getPlayer().isPlaying()) {
					myPlayer.stop();
				}
				if (listRecorder.get(thisIndex).equals("null")) {
					startAndStopRecorder();
				} else {
					playAndStopRecorderAudio();
				}
				break;
			case R.id.img_article21_play:
				// Playing the native audio first ends any recording, which saves and scores it, or
				// any replay in progress.
				if (isRecording) {
					stopRecorder();
				}
				if (isPlayingRecorder) {
					stopPlayRecorder();
				}
				playAndPause();
				break;
			case R.id.img_article21_record_play:
				closePlayButton();
				playAndStopRecorderAudio();
				break;
			case R.id.tv_word_mid:
			case R.id.img_mid:
				// Ends any recording or replay before asking the finish listener to switch
				// fragments (2 for the middle control, 1 for the left).
				interruptOption();
				mListener.switchFragment(2);
				break;
			case R.id.tv_word_left:
			case R.id.img_left:
				interruptOption();
				mListener.switchFragment(1);
				break;
			default:
				break;
		}
	}

	private void playAndPause() {
		// Toggles the native audio of the current page; the sentence_pause icon marks the idle
		// state and sentence_play marks playback.
		if (isPlayingAudio) {
			isPlayingAudio = false;
			img_play.setImageResource(R.drawable.sentence_pause);
			stopPlay();
		} else {
			isPlayingAudio = true;
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(thisIndex));
			myPlayer.play();
			MobclickAgent.onEvent(getActivity(), "musicPlay");
			// The player reports duration in milliseconds; dividing by 1000.0 adds whole and
			// fractional seconds to the listening time.
			int secTime = myPlayer.getPlayer().getDuration();
			ListenRecordStatistics.countListenTime(secTime / 1000.0);
			saveLocalLinsten();
			img_play.setImageResource(R.drawable.sentence_play);
			// Resets the flag and icon when the clip ends by itself, so the next tap starts
			// playback again.
			myPlayer.getPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlayingAudio = false;
							img_play.setImageResource(R.drawable.sentence_pause);
						}
					});
		}
	}

	private void startAndStopRecorder() {
		if (isRecording == false) {
			// Keeps paging off while recording so the page cannot change mid-recording.
			mJazzy.setPagingEnabled(false);
			startRecorder();
			isRecording = true;
			// When the 60-second countdown runs out, the recording is stopped and scored as if the
			// user had tapped again.
			timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... args) {
					stopRecorder();
					return null;
				}
			});
		} else {
			stopRecorder();
			isRecording = false;
		}
	}

	private void startRecorder() {
		audioPath = strategyforRecord.start(recordView);
		timeCount.start();
		Logger.v(TAG, "audioPath = " + audioPath);
		setRecordingButton();

	}

	/**
	 * The order matters: the path is stored in listRecorder before setMyRecordButton reads it, and
	 * the recorder is stopped before scoring reads the file at audioPath. The progress dialog is
	 * shown only while the activity is still alive.
	 */
	public void stopRecorder() {
		if (progressJudge != null && getActivity() != null
				&& !getActivity().isFinishing()) {
			progressJudge.show();
		}
		updateRecorderList();
		setMyRecordButton();
		isRecording = false;
		strategyforRecord.stop(recordView);
		recorderOver();
		// 评分耗时，放到子线程执行
		new Thread() {
			@Override
			public void run() {
				judgeScore();
			}
		}.start();

	}

	public void closePlayButton() {
		isPlayingAudio = false;
		img_play.setImageResource(R.drawable.sentence_pause);
		img_play_record.setImageResource(R.drawable.record_pause);

	}

	/**
	 * Replays the current page's recording, using its stored length to drive a second countdown in
	 * mode 2; tapping again during playback stops it.
	 */
	private void playAndStopRecorderAudio() {
		if (!isPlayingRecorder) {
			img_play_record.setImageResource(R.drawable.record_play);
			timeCount.setAudioTimeLength(listTimer.get(thisIndex));
			timeCountPlayAudio = new TimeCount(
					timeCount.getAudioTimeLength(), 1000L, tv_record, 2);
			timeCountPlayAudio.start();
			myPlayer.initMediaPlayerPrivate(listRecorder.get(thisIndex));
			myPlayer.play();
			int secTime = timeCount.getAudioTimeLength();
			ListenRecordStatistics.countListenTime(secTime / 1000.0);
			Logger.v(TAG, "(double)secTime/1000 = " + secTime / 1000.0);
			isPlayingRecorder = true;

		} else {
			stopPlayRecorder();
		}

		// Attached after both branches. When playback ends naturally the timer calls back with
		// mode 2, which restores the replay icon and clears isPlayingRecorder.
		timeCountPlayAudio.setOnFinishedListener(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... object) {
				if ((Integer) object[0] == 2) {
					img_play_record.setImageResource(R.drawable.record_pause);
					setMyRecordButton();
					isPlayingRecorder = false;
				}
				return null;
			}
		});
	}

	public void stopPlayRecorder() {
		isPlayingRecorder = false;
		img_play_record.setImageResource(R.drawable.record_pause);
		// Cancels both countdowns and stops the player before showing the replay button again.
		stopTimer();
		stopPlay();
		setMyRecordButton();
	}


	private void recorderOver() {
		timeCount.stopRecorderView(tv_record, null);
		timeCount.cancel();
		// Reads the recorded length from the countdown after cancelling it, logs it to listTimer
		// and adds it in seconds to the record-time statistics.
		listTimer.add(timeCount.getAudioTimeLength());
		ListenRecordStatistics.countRecordTime(timeCount.getAudioTimeLength() / 1000.0);
		Logger.v(TAG, "recordSecTime = " + ListenRecordStatistics.recordSecTime);
	}

	public void updateRecorderList() {
		listRecorder.set(thisIndex, audioPath);
		// The contains check keeps re-recording the same page from counting it twice toward the
		// recorded-page total.
		if (!listRecorderSize.contains(thisIndex)) {
			listRecorderSize.add(thisIndex);
		}
		mJazzy.setPagingEnabled(true);
	}

	private boolean isShowResult() {// 是否可以显示结果
		return (listRecorderSize.size() == listEnAudio.size());
	}

	private void setRecordingButton() {// 设置录音时的按钮背景
		recordView.setBackGroundId(R.drawable.record_press);
	}

	private void setStartRecordButton() {// 未录音时设置录音按钮的背景并隐藏回放按钮
		recordView.setBackGroundId(R.drawable.record_normal);
		img_play_record.setVisibility(View.INVISIBLE);
		tv_record.setText("");
	}

	private void setMyRecordButton() {// 已有录音时显示回放按钮
		// Returns without changing the buttons when the current slot is null or empty.
		if (listRecorder.get(thisIndex) == null
				|| listRecorder.get(thisIndex).isEmpty()) {
			return;
		}
		recordView.setBackGroundId(R.drawable.record_normal);
		img_play_record.setImageResource(R.drawable.record_pause);
		img_play_record.setVisibility(View.VISIBLE);
	}

	private void stopPlay() {
		isPlayingRecorder = false;
		// Stops the shared player only when it exists and is playing.
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}

	/**
	 * Scores the latest recording of the current page. A judge code not starting with "b" gets
	 * pass (70). A null Voice, an empty word array or any exception gets nopass (0). Otherwise
	 * each word scores 1 at likelihood 60 or more and 0.5 at 40 or more. Example: likelihoods 70,
	 * 50, 30 and 65 give 2.5 of 4 words, so 62.5, truncated to 62.
	 */
	private void judgeScore() {
		try {
			if (jni == null) {
				jni = new Jni();
			}
			String hmmPath = FileOperate.createAudioFolder("retell/HMM/hmms/");
			String marksPath = FileOperate.createAudioFolder("retell/HMM/marks");
			Logger.v(TAG, "hmmPath = " + hmmPath + "JudgeCode = "
					+ sentenceList.get(thisIndex).getJudgeCode());

			if (jni == null) {
				showJudgeResult(nopass);
			} else {
				String judgeCode = sentenceList.get(thisIndex).getJudgeCode();
				// Trimmed so that leading whitespace does not hide the "b" prefix.
				judgeCode=judgeCode.trim();
				if (!judgeCode.startsWith("b")) {
					Logger.i(TAG, "judge code: No data match");
					showJudgeResult(pass);//有的原词配音没有原文，直接算及格
				}else {
					Voice voice = jni.scoreVideo(audioPath, hmmPath,

							marksPath, judgeCode);
					if (voice == null) {
						showJudgeResult(nopass);
					} else {
						voice.getTotalPoint();
						WordRecognizeResult[] everyTotal = voice.getWrrArray();
						Logger.v(TAG, "everyTotal  length = "
								+ everyTotal.length);
						if (everyTotal.length <= 0) {
							showJudgeResult(nopass);
						} else {
							float wordPoints = 0;
							for(int i=0;i<everyTotal.length;i++){
								if(everyTotal[i].getLikeHood()>=60){
									wordPoints = wordPoints+1;
								}else if(everyTotal[i].getLikeHood()>=40){
									wordPoints = (float) (wordPoints+0.5);
								}
							}
							Logger.v(TAG, "totallll = " + wordPoints);
							// The cast truncates instead of rounding, so 62.9 becomes 62.
							int total = (int)(wordPoints/(float)everyTotal.length*100);
							Logger.v(TAG, "total = " + total);
							showJudgeResult(total);
						}
					}
				}
			}
			
		} catch (Exception e) {
			Logger.v(TAG, "judgeScore e  = " + e.toString());
			showJudgeResult(nopass);
		}

	}

	// 20分及以上为及格
	private void showJudgeResult(int score) {
		// A score counts as a pass when it reaches GateInfo.recordPassScore. The pass flag is sent
		// under "isPass" as message 0 to the current page's handler, which runs on that handler's
		// thread rather than this worker thread.
		if (score >= GateInfo.recordPassScore) {
			countPassNum += 1;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("isPass", (score >= GateInfo.recordPassScore));
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = 0;
		ArticlePager fragArticle = (ArticlePager) fragArrays.get(thisIndex);
		fragArticle.handler.sendMessage(msg);
		if (progressJudge != null && progressJudge.isShowing()) {
			progressJudge.dismiss();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks that the fragment is attached to its activity; the flag is never cleared here.
		isActivityCreated = true;
	}

	@Override
	public void onResult() {
		showResult();
	}

}
