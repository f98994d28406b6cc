/*
 * Plays one listening passage through a shared player while the questions on it are shown as pages
 * in a zooming pager. onCreateView clears stored listened sentences, reads the questions and
 * passage from the arguments, prepares the audio, builds one QuestionPager per question, sets up
 * the pager and starts playback once a short animation ends. Once the audio is prepared, a
 * one-second timer posts ticks that playerHandler turns into seek bar and elapsed-time updates.
 * Forward swipes are held back until QuestionPager.listenedList is as long as the current page
 * number. The isbigPlay flag and each page's isSamllBtnPress flag decide whether the big button
 * resumes, reloads or pauses the audio.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionExamFor21Fragment extends BaseFragmentV4 implements
		View.OnClickListener {
	private GateFinishCallBackListener mListener;
	private static String TAG = "QuestionExamFor21Fragment";
	private Context context;
	private ImageView img;
	private Button btnPlay;
	private TextView tvPlayDuration, tvTotalDuration;
	private SeekBar skbProgress;
	private MyMediaPlayer myPlayer;
	private Handler playerHandler;
	public static String recorderName;
	public ListeningInfo listen;
	public ArrayList<ListeningQuestionsData> questionList;
	private int currentPageScrollStatus;
	private boolean isPrepared;// 当前音频是否准备完成
	private ImageLoader imgLoader;
	private Timer timer;
	private int firstPosition = 0;
	/**
	 * Index of the selected page, set in onPageSelected and used to pick the page in fragArrays
	 * whose small-button flag is read or written.
	 */
	private int thisPosition = 0;
	/**
	 * True only while the big button is driving playback; the progress updates and the play/pause
	 * toggle both depend on it.
	 */
	public boolean isbigPlay = false;
	public static QuestionExamFor21Fragment Instance=null;
	private String totalTime = "";
	private TimerTask timerTask;

	/**
	 * Shortest gap in milliseconds between two big-button presses that are both acted on.
	 */
	public long INTERVAL = 500L;
	public long lastClickTime = 0L;
	private RelativeLayout viewPagerContainer;// ViewPager容器
	private static final int AnimationTime = 300;// 动画时间
	private static int GOTO_CLICK = 1;
	DisplayImageOptions options;

	private boolean isShowResult = false;

	/**
	 * Message 0 arms isShowResult, which onPageScrollStateChanged consumes to show the result
	 * once; other codes are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				QuestionExamFor21Fragment.this.isShowResult = true;
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * viewpager左右滑动
	 */
	public JazzyViewPager mJazzy;

	/** viewpager所装的fragment */
	public ArrayList<Fragment> fragArrays;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_question_exam_for21,
				null);
		SentenceListenedDao.getInstance().deleteAll();
		// The order matters: init sets up the player and image loader that initData uses, initData
		// fills questionList for initFrags, and setFrags needs fragArrays.
		initView(view);
		init();
		initData();
		initFrags();
		setFrags(view);
		initSeekBar();
		delayAutoPlay();
		return view;
	}

	/**
	 * 开始默认播放,点击按钮
	 */
	private void delayAutoPlay() {
		// An animation from alpha 1 to 1 changes nothing on screen and serves only as a 300 ms
		// delay before goToClick; if the audio is not prepared by then, goToClick does nothing and
		// no autoplay happens.
		AlphaAnimation time = new AlphaAnimation(1, 1);
		time.setDuration(AnimationTime);

		btnPlay.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				goToClick();
			}
		});

	}

	private void initView(View view) {
		((GateExamActivity) getActivity()).setBtShareVisibility(View.INVISIBLE);
		((GateExamActivity) getActivity())
				.setBtBackVisibility(View.VISIBLE);
		((GateExamActivity)getActivity()).changeTabName(R.string.answer);
		img = (ImageView) view.findViewById(R.id.img_question_bg);
		btnPlay = (Button) view.findViewById(R.id.question_btnPlay);
		tvPlayDuration = (TextView) view
				.findViewById(R.id.question_playDuration);

		tvTotalDuration = (TextView) view
				.findViewById(R.id.question_totalDuration);
		skbProgress = (SeekBar) view.findViewById(R.id.question_skbProgress);
		// Disabled so the user cannot drag it; only playerHandler and the completion listeners
		// move the bar.
		skbProgress.setEnabled(false);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		btnPlay.setOnClickListener(this);
		tvPlayDuration.setText("00:00/");
		tvTotalDuration.setText("00:00");
	}

	protected void init() {
		Instance = this;
		context = getActivity();
		isShowResult = false;
		myPlayer = MyMediaPlayer.getInstance(context);
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	private void initData() {
		Bundle bundle = getArguments();
		questionList = bundle.getParcelableArrayList("questionList");
		listen = bundle.getParcelable("listening");
		if (questionList == null) {
			Logger.v(TAG, "questionList = null");
		} else {
			if (listen.getImgUrl().startsWith("http://")) {
				imgLoader.displayImage(listen.getImgUrl(), img, options);
			}

			myPlayer.initMediaPlayerPrivate(listen.getNativeAudioUrl());
			initTimer();

			isPrepared = false;
			// Ticks from the timer started above are ignored until this listener sets isPrepared,
			// and the total time label is filled in at the same moment.
			myPlayer.getPlayer().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer arg0) {
							Log.v(TAG, "onPrepared ok");
							isPrepared = true;
							totalTime = CommonTools.millsecondsToStr(myPlayer
									.getPlayer().getDuration());
							tvTotalDuration.setText(totalTime);
						}
					});
			myPlayer.getPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							// If the big button was playing (the current page's small flag is
							// false), the passage has run once: the button is disabled, the bar is
							// filled and the elapsed label shows the total. Audio that a page's
							// small button started leaves the controls unchanged.
							if (!((QuestionPager) fragArrays.get(thisPosition)).isSamllBtnPress) {
								btnPlay.setBackgroundResource(R.drawable.audio_disable);
								isbigPlay = false;
								btnPlay.setEnabled(false);
								skbProgress.setProgress(skbProgress.getMax());
								tvPlayDuration.setText(totalTime + "/");
							} else {
								Logger.v(TAG, "小按钮播放完成");
							}
						}
					});
		}

	}

	private void initFrags() {
		fragArrays = new ArrayList<Fragment>();
		for (int i = 0; i < questionList.size(); i++) {
			fragArrays.add(QuestionPager.getInstance(i, questionList.size(),
					questionList.get(i)));
		}

	}

	/**
	 * viewpager加载fragment
	 * 
	 * @param view
	 */
	private void setFrags(View view) {
		mJazzy = (JazzyViewPager) view
				.findViewById(R.id.jazzy_question21_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy, fragArrays,
				firstPosition));

		// The limit equals the page count, so every QuestionPager stays alive and keeps its
		// isSamllBtnPress flag.
		mJazzy.setOffscreenPageLimit(fragArrays.size());
		mJazzy.setPageMargin((int) (1 * getResources().getDisplayMetrics().density));
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		// Paging starts disabled; the touch listener below also guards leftward drags through
		// mEnabledLeft.
		mJazzy.setPagingEnabled(false);
		mJazzy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downX = event.getX();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Lifting the finger resets downX and re-enables mEnabledLeft, so each new
						// gesture is judged afresh.
						downX = 0;
						mJazzy.mEnabledLeft = true;
					}

					if (event.getAction() == MotionEvent.ACTION_MOVE) {

						// A leftward drag is allowed only if listenedList covers the current page.
						// Example: on index 2, 3 entries allow it, but with 2 mEnabledLeft is
						// cleared; the listener returns false in every case, so the pager still
						// gets the event.
						if ((downX > event.getX()) && (mJazzy.mEnabledLeft)) {
							Logger.v(TAG, "indexList.size = "
									+ QuestionPager.listenedList.size()
									+ "    index = " + (thisPosition + 1));
							if (!(QuestionPager.listenedList.size() < (thisPosition + 1))) {
								mJazzy.mEnabledLeft = true;
							} else {
								mJazzy.mEnabledLeft = false;
								Logger.v(TAG, "mJazzy.mEnabledLeft is false 不滑动");

								return false;
							}
						}
						// A move more than 5 px to the right of the touch-down point sets
						// mEnabledLeft again.
						if (downX < event.getX() - 5) {
							mJazzy.mEnabledLeft = true;
						}
					}
				} catch (Exception e) {
					Logger.v(TAG, "mJazzy.OnTouch Exception: " + e.getMessage());
				}
				return false;
			}
		});
		mJazzy.setCurrentItem(firstPosition);

	}

	/**
	 * X position of the last ACTION_DOWN, reset to 0 on ACTION_UP.
	 */
	float downX;

	/**
	 * 初始化timerTask
	 */
	private void initTimerTask() {
		// Runs on the timer's background thread, so it only posts a message and leaves the view
		// updates to playerHandler on the main thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	// 初始化进度条刷新
	private void initSeekBar() {
		initTimerTask();
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (myPlayer != null) {
					int max = skbProgress.getMax();
					int index = myPlayer.getPlayer().getCurrentPosition();
					int alltime = myPlayer.getPlayer().getDuration();
					if (isbigPlay && alltime > 0) {
						// Maps the playback position onto the bar's range. Example: max 100,
						// position 30000 ms, duration 120000 ms gives 25, and the bar is set to
						// 26.
						long position = (max * index) / alltime;
						tvPlayDuration.setText(CommonTools
								.millsecondsToStr(myPlayer.getPlayer()
										.getCurrentPosition()) + "/");
						skbProgress.setProgress((int) position + 1);
					}
				}
			}
		};
	}

	/**
	 * viewpager左右滑动监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			currentPageScrollStatus = state;

			// The result is shown when the pager is idle, isShowResult is armed, every question is
			// in listenedList and the last page is selected. Example: with 5 questions,
			// listenedList must hold 5 and thisPosition must be 4. The flag is cleared first so it
			// fires once.
			if ((state == ViewPager.SCROLL_STATE_IDLE)
					&& isShowResult
					&& (QuestionPager.listenedList.size() == questionList.size())
					&& (QuestionPager.listenedList.size() == thisPosition + 1)) {
				isShowResult = false;
				showResult();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * 页面切换
		 */
		@Override
		public void onPageSelected(int position) {
			thisPosition = position;
			// Resets the zoom on the previous and next neighbour views after the switch.
			mJazzy.animateZoom(mJazzy.findViewFromObject(position - 1), null,
					1.0f, true); // 恢复原状
			mJazzy.animateZoom(null, mJazzy.findViewFromObject(position + 1),
					0.0f, true);
			// 改变audio图标状态
			pageChanged(position);
		}
	}

	/**
	 * 页面切换处理
	 */
	private void pageChanged(int position) {
		// Turns paging back off when the new page has not been reached by listenedList yet.
		if (QuestionPager.listenedList.size() < (thisPosition + 1)) {
			mJazzy.setPagingEnabled(false);
		}
		mJazzy.setCurrentItem(position);
		// 大按钮音频播放
		if (!isbigPlay) {
			// 如果小按钮处于播放状态
			if (myPlayer.getPlayer().isPlaying()) {
				// Audio playing while isbigPlay is false comes from a page's small button; it is
				// paused and the newly selected page is flagged, so the next big-button press
				// reloads the passage.
				myPlayer.getPlayer().pause();
				((QuestionPager) fragArrays.get(thisPosition)).isSamllBtnPress = true;
			}

		}

	}

	private void showResult() {
		if (mListener != null) {
			// Acts only when a listener was registered through setCountResultListener; it pauses
			// audio and passes 4 to countResult.
			myPlayer.getPlayer().pause();
			btnPlay.setBackgroundResource(R.drawable.audio_pause);
			mListener.countResult(null, 4);
		}
	}

	public void setCountResultListener(GateFinishCallBackListener listener) {
		this.mListener = listener;
	}

	// 音频播放进度条监听事件
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Holds the target in milliseconds, not bar units: duration 120000 with progress 25 of 100
		// gives 30000.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			myPlayer.getPlayer().seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = myPlayer.getPlayer().getDuration() * progress
					/ seekBar.getMax();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_btnPlay:
			long currentTime = System.currentTimeMillis();
			// Presses closer than INTERVAL to the last accepted one are dropped.
			if (currentTime - lastClickTime > INTERVAL) {
				lastClickTime = currentTime;
				goToClick();
			}
			break;
		default:
			break;
		}
	}

	public void changePauseAudio() {
		isbigPlay = false;
		myPlayer.getPlayer().pause();
		// Remembered so goToClick can seek back here after reloading the passage.
		interputPostion = myPlayer.getPlayer().getCurrentPosition();
		btnPlay.setBackgroundResource(R.drawable.audio_pause);
	}

	// 视图销毁时，停止定时器并暂停播放
	@Override
	public void onDestroyView() {
		// Stops the ticks before pausing, then records listening data and time as the view goes
		// away.
		super.onDestroyView();
		cleanTimer();
		isbigPlay = false;
		stopPlay();
		saveAllListenData();
		ListenRecordStatistics.saveListenRecordTime(getActivity());
	}

	// 暂停时，停止定时器并暂停播放
	@Override
	public void onPause() {
		super.onPause();
		cleanTimer();
		isbigPlay = false;
		stopPlay();
	}

	// 初始化定时器
	private void initTimer() {
		// Creates a timer only when none exists; it ticks at once and then every 1000 ms.
		if (timer == null) {
			timer = new Timer();
			initTimerTask();
			timer.schedule(timerTask, 0, 1000);
		}
	}

	// 清除定时器
	private void cleanTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		// A cancelled Timer cannot schedule again, so it is nulled to let initTimer build a new
		// one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 暂停播放器
	private void stopPlay() {
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			interputPostion = myPlayer.getPlayer().getCurrentPosition();
			myPlayer.getPlayer().pause();
		}

		// A disabled button means the passage has already finished, so it keeps the disabled
		// image.
		if (btnPlay.isEnabled()) {
			btnPlay.setBackgroundResource(R.drawable.audio_pause);
		} else {
			btnPlay.setBackgroundResource(R.drawable.audio_disable);
		}

	}

	/**
	 * A GOTO_CLICK message triggers the same toggle as a big-button press.
	 */
	Handler clickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == GOTO_CLICK) {
				goToClick();
			}
		}
	};

	private void goToClick() {
		// Presses do nothing until the audio is prepared. When the current page's small button
		// last used the shared player, the passage is reloaded, moved to interputPostion, played,
		// logged as an analytics event and counted as duration/1000 seconds. Otherwise the paused
		// player simply resumes. A second press pauses, and either way the page's small flag is
		// cleared.
		if (isPrepared) {
			initTimer();
			if (!isbigPlay) {
				isbigPlay = true;
				if (((QuestionPager) fragArrays.get(thisPosition)).isSamllBtnPress) {
					myPlayer.initMediaPlayerPrivate(listen.getNativeAudioUrl());
					myPlayer.getPlayer().seekTo(interputPostion);
					myPlayer.play();
					MobclickAgent.onEvent(getActivity(), "musicPlay");
					saveLocalLinsten();
					int secTime = myPlayer.getPlayer().getDuration();
					ListenRecordStatistics.countListenTime(secTime / 1000D);
				} else {
					myPlayer.getPlayer().start();
				}
				btnPlay.setBackgroundResource(R.drawable.audio_play);
			} else {
				changePauseAudio();
			}
			((QuestionPager) fragArrays.get(thisPosition)).isSamllBtnPress = false;

		}
	}

	public int interputPostion = 0;

	/**
	 * Resets playback to the start: it restarts the timer, reloads the passage, rebinds the same
	 * completion handling as initData, zeroes the position, bar and label, and re-enables the big
	 * button in its paused state.
	 */
	public void changeAudioStatus() {
		cleanTimer();
		initTimer();
		myPlayer.initMediaPlayerPrivate(listen.getNativeAudioUrl());

		myPlayer.getPlayer().setOnCompletionListener(
				new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// 判断是否播放
						if (!((QuestionPager) fragArrays.get(thisPosition)).isSamllBtnPress) {
							isbigPlay = false;
							btnPlay.setBackgroundResource(R.drawable.audio_disable);
							btnPlay.setEnabled(false);
							skbProgress.setProgress(skbProgress.getMax());
							tvPlayDuration.setText(totalTime + "/");
						} else {
							Logger.v(TAG, "smallAudio finish");
						}

					}
				});
		interputPostion = 0;
		myPlayer.getPlayer().seekTo(interputPostion);
		skbProgress.setProgress(0);
		tvPlayDuration.setText("00:00/");
		isbigPlay = false;
		btnPlay.setEnabled(true);
		btnPlay.setBackgroundResource(R.drawable.audio_pause);

	}

}
