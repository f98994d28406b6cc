/*
 * Drives a listening exercise: one audio clip plays through the shared MyMediaPlayer while a pager
 * of question pages sits below it, and a full-transcript view can be swapped in. onCreateView sets
 * things up in a fixed order. init must set myPlayer before initData loads the audio, initSeekBar
 * creates the Handler the timer task posts to, and initFrags must fill fragArrays before goToClick
 * indexes it and starts playback. A one-second Timer posts to that Handler on the UI thread, which
 * moves the seek bar, updates the time label and swaps scene images whose timestamps are read from
 * JSON. Moving to the next question is gated on ListeningQuestionPager.listenedList, and results
 * are reported through GateFinishCallBackListener.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.view.callback.PageChangedListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListeningQuestionFragment extends BaseFragment implements View.OnClickListener {
	private Button btnPlay;
	private TextView tvPlayDuration;
	private TextView tvTotalDuration;
	private SeekBar skbProgress;

	private TextView tv_click;
	private TextView tv_content;

	private Timer timer;
	private TimerTask timerTask;
	private Context context;
	private boolean isPrepared;
	private MyMediaPlayer myPlayer;
	/**
	 * Listening time in seconds taken from the last seek-bar change, handed to
	 * ListenRecordStatistics when the view is destroyed.
	 */
	private double secTime;

	private RelativeLayout layout_question_top;
	private RelativeLayout layout_question_pager;
	private RelativeLayout layout_content;
	private ImageView img_question_run;
	private ImageLoader imgLoader;
	private TpoListening listening;
	private ArrayList<TpoListeningQuestion> questions;

	// 场景旋转动画
	private RotateAnimation rotateAnimation;
	private static String TAG = "ListeningQuestionFragment";

	/**
	 * Minimum gap in milliseconds between two accepted taps on the play button or the show-all
	 * toggle.
	 */
	public long INTERVAL = 500; // 防止重复点击
	public long lastClickTime = 0;
	public long lastClickShowAllTime = 0;

	private boolean isShowAll = false;
	private int firstPosition = 0;
	private String totalTime = "";
	/**
	 * Static, so the pager built by the most recent instance of this fragment replaces any earlier
	 * one.
	 */
	public static JazzyViewPager mJazzy;
	public ArrayList<Fragment> fragArrays;
	/** 点击全部为result的标记 **/
	public boolean isShowResult = false;
	public boolean isFromResult = false;

	/**
	 * True while the main (big) play button has playback running; the Handler only updates
	 * progress while this is set.
	 */
	public boolean isbigPlay = false;
	/**
	 * Playback position in milliseconds saved at each pause; changeAudioStatus resets it to 0.
	 */
	public int interputPostion = 0;

	private RelativeLayout viewPagerContainer;
	private ImageView img_question_bg;
	private ImageView img_audio_listen;
	DisplayImageOptions options;

	public boolean isActivityCreated = false;

	public GateFinishCallBackListener mListener;
	private PageChangedListener mlistener;

	/** 当前viewpage是否滑动状态  */
	private int currentPageScrollStatus;
	float downX ;
	private Handler playerHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_question_exam_for21, null);
		initView(view);
		init();

		initData();
		initSeekBar();
		initFrags();
		setFrags(view);
		goToClick();

		return view;
	}
	
	/**
	 * Converts seek-bar units to milliseconds on change and seeks only when the drag ends, so
	 * dragging does not seek on every step.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		private int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			myPlayer.getPlayer().seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Maps bar units to milliseconds, e.g. a 200000 ms clip with a bar max of 100 at
			// progress 50 gives 100000 ms.
			this.progress = myPlayer.getPlayer().getDuration() * progress / seekBar.getMax();
			// With those numbers, secTime becomes 20 × (100000 / 100) / 1000 = 20.
			secTime = (double) myPlayer.getPlayer().getDuration() / (double) 10000;
			secTime = (secTime * ((double) this.progress / (double) 100));
			secTime = secTime / (double) 1000;
		}
	};

	private void initView(View v) {
		this.img_question_bg = (ImageView) v.findViewById(R.id.img_question_bg);
		this.img_question_run = (ImageView) v.findViewById(R.id.img_question_run);
		this.img_audio_listen = (ImageView) v.findViewById(R.id.img_audio_listen);
		
		this.btnPlay = (Button) v.findViewById(R.id.question_btnPlay);
		this.tvPlayDuration = (TextView) v.findViewById(R.id.question_playDuration);
		this.tvTotalDuration = (TextView) v.findViewById(R.id.question_totalDuration);
		this.skbProgress = (SeekBar) v.findViewById(R.id.question_skbProgress);

		layout_question_top = (RelativeLayout) v.findViewById(R.id.layout_question_21_top);
		layout_question_pager = (RelativeLayout) v.findViewById(R.id.layout_question_21_pager);
		layout_content = (RelativeLayout) v.findViewById(R.id.layout_content);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		tv_click = (TextView) v.findViewById(R.id.tv_click);
		tv_click.setOnClickListener(this);

		layout_question_top.setVisibility(View.VISIBLE);
		layout_question_pager.setVisibility(View.VISIBLE);
		layout_content.setVisibility(View.INVISIBLE);

		// The bar stays disabled, so seeking only happens if something else enables it.
		skbProgress.setEnabled(false);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

		btnPlay.setOnClickListener(this);
		img_audio_listen.setOnClickListener(this);
		// The replay icon only becomes clickable once showResult runs.
		img_audio_listen.setClickable(false);

		tvPlayDuration.setText("00:00/");
		tvTotalDuration.setText("00:00");
		// 设置旋转动画属性
		rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(3000);
		// A repeat count of -1 makes the spin run until it is cancelled.
		rotateAnimation.setRepeatCount(-1);
	}

	@Override
	protected void init() {
		context = getActivity();
		myPlayer = MyMediaPlayer.getInstance(context);
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).build();
	}

	/**
	 * Reads the listening and its questions from the arguments and does nothing more unless both
	 * are present and the list is non-empty.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		listening = (TpoListening) bundle.getParcelable("tpoListening");
		questions = bundle.getParcelableArrayList("listeningQuestions");
		if (listening != null) {
			if (questions != null && !questions.isEmpty()) {
				tv_content.setText(listening.getOriginalText());
				// Clears the stored listened-sentence records so each session starts empty.
				SentenceListenedDao.getInstance().deleteAll();
				isShowResult = false;
				if (!isFromResult) {
					// Shows any scene image tied to the start time before playback begins.
					updateShowImage("00:00");
				}

				myPlayer.initMediaPlayerPrivate(listening.getNativeAudioUrl());
				initTimer();
				isPrepared = false;
				// goToClick replaces this prepared listener right after onCreateView calls
				// initData.
				myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						isPrepared = true;
						totalTime = CommonTools.millsecondsToStr(myPlayer.getPlayer().getDuration());
						tvTotalDuration.setText(totalTime);
						tvPlayDuration.setText("00:00" + "/");
						showAnimation();
					}
				});
				myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The end of playback only locks the big button when playback was not
						// started from the current page's own small button.
						if (((ListeningQuestionPager) fragArrays.get(thisIndex)).isSamllBtnPress == false) {
							btnPlay.setBackgroundResource(R.drawable.audio_disable);
							isbigPlay = false;
							btnPlay.setEnabled(false);
							skbProgress.setProgress(skbProgress.getMax());
							tvPlayDuration.setText(totalTime + "/");
						} else {
							Logger.v(TAG, "");
						}
						playCompletion();
					}
				});
			}
		}
	}

	@Override
	protected void initView() {
	}

	private void initFrags() {
		fragArrays = new ArrayList<Fragment>();
		// Null entries and entries without question text are skipped, but i is still the index
		// into questions, so page positions and question indexes differ after any skipped entry.
		for (int i = 0; i < questions.size(); i++) {
			// 跳过没有题目内容的项
			if (questions.get(i) != null && questions.get(i).getQuestion() != null) {
				fragArrays.add(ListeningQuestionPager.getInstance(ListeningQuestionFragment.this, questions, i, questions.size(), questions.get(i)));
			}
		}
	}

	private void setFrags(View view) {
		mJazzy = (JazzyViewPager) view.findViewById(R.id.jazzy_question21_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy, fragArrays, firstPosition));
		// Keeps every page alive, so all question pages hold their state while paging.
		mJazzy.setOffscreenPageLimit(fragArrays.size());// 預加載的页数
		mJazzy.setPageMargin((int) (1 * getResources().getDisplayMetrics().density));
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		// Paging starts disabled; touch handling and pageChanged decide when it is allowed.
		mJazzy.setPagingEnabled(false);
		// Blocks leftward swipes (toward the next page) until the current question appears in
		// listenedList. Returning false lets the pager still handle the touch.
		mJazzy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					downX = 0;
					JazzyViewPager.mEnabledLeft = true;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (downX > event.getX() && JazzyViewPager.mEnabledLeft) {
						// For example, on page 2 with two listened entries, 2 < 3 blocks the
						// swipe; with three entries it passes.
						if (ListeningQuestionPager.listenedList.size() < thisIndex + 1) {
							JazzyViewPager.mEnabledLeft = false;
						} else {
							JazzyViewPager.mEnabledLeft = true;
						}

					} else if (downX < event.getX() - 5) {
						JazzyViewPager.mEnabledLeft = true;
					}
				}
				return false;
			}
		});
		mJazzy.setCurrentItem(firstPosition);
	}

	/** 大播放音频 */
	private void goToClick() {
		initTimer();
		if (isbigPlay == false) {
			isbigPlay = true;

			Logger.v(TAG, "播放了");
			myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPrepared = true;
					totalTime = CommonTools.millsecondsToStr(myPlayer.getPlayer().getDuration());
					tvTotalDuration.setText(totalTime);
					showAnimation();
					img_audio_listen.setBackgroundResource(R.drawable.icon_audio_listen);
					myPlayer.play();
				}
			});
			// If the player is not yet prepared, the listener installed above starts playback when
			// preparation finishes.
			if (isPrepared) {
				myPlayer.getPlayer().start();
			}

		} else {
			btnPlay.setBackgroundResource(R.drawable.audio_pause);
			isbigPlay = false;
			myPlayer.getPlayer().pause();
			interputPostion = myPlayer.getPlayer().getCurrentPosition();
		}
		((ListeningQuestionPager) fragArrays.get(thisIndex)).isSamllBtnPress = false;
	}

	/** 音频播放完成 */
	private void playCompletion() {
		img_audio_listen.setBackgroundResource(R.drawable.icon_listen);
		rotateAnimation.cancel();
	}

	/**
	 * 播放场景动画
	 */
	private void showAnimation() {
		if (img_question_run.getVisibility() == View.VISIBLE) {
			rotateAnimation.startNow();
			img_question_run.setAnimation(rotateAnimation);
		}
	}

	/**
	 * 隐藏场景动画
	 */
	private void hideAnimation() {
		img_question_run.setVisibility(View.INVISIBLE);
		img_question_run.setAnimation(null);
		rotateAnimation.cancel();
	}
	
	private void switchClickShowAll() {
		isShowAll = !isShowAll;
		if (isShowAll) {
			((ListeningQuestionActivity)getActivity()).setHeadLayoutVisibility(View.GONE);
			layout_question_top.setVisibility(View.GONE);
			layout_question_pager.setVisibility(View.GONE);
			layout_content.setVisibility(View.VISIBLE);
			tv_click.setText(getString(R.string.pickup));
		} else {
			((ListeningQuestionActivity)getActivity()).setHeadLayoutVisibility(View.VISIBLE);
			layout_question_top.setVisibility(View.VISIBLE);
			layout_question_pager.setVisibility(View.VISIBLE);
			layout_content.setVisibility(View.GONE);
			tv_click.setText(getString(R.string.click_showall));
		}
	}

	/**
	 * Setting isPrepared to false stops the timer task from posting progress updates after this
	 * pause.
	 */
	public void changePauseAudio() {
		isPrepared = false;
		btnPlay.setBackgroundResource(R.drawable.audio_pause);
		isbigPlay = false;
		myPlayer.getPlayer().pause();
		interputPostion = myPlayer.getPlayer().getCurrentPosition();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_click:
			long now = System.currentTimeMillis();
			// The toggle runs only when this tap comes more than INTERVAL ms after the last
			// accepted one. A quicker repeat tap is ignored.
			if (now - lastClickShowAllTime > INTERVAL) {
				lastClickShowAllTime = now;
				switchClickShowAll();
			}
			break;
		case R.id.question_btnPlay:
			long currTime = System.currentTimeMillis();
			if (currTime - lastClickTime > INTERVAL) {
				lastClickTime = currTime;
				goToClick();
			}
			break;
		case R.id.img_audio_listen:
			// Replays from the start: it reloads the audio, seeks to 0 and starts through
			// goToClick. isFromResult then stops scene-image updates during the replay.
			myPlayer.initMediaPlayerPrivate(listening.getNativeAudioUrl());
			isPrepared = false;
			myPlayer.getPlayer().seekTo(0);
			goToClick();
			isFromResult = true;
			img_audio_listen.setClickable(false);
			img_audio_listen.setBackgroundResource(R.drawable.icon_audio_listen);
			break;
		default:
			break;
		}
	}

	private void initTimer() {
		// The null check means repeat calls schedule nothing until cleanTimer clears the timer;
		// the task first runs at once and then every 1000 ms.
		if (timer == null) {
			timer = new Timer();
			initTimerTask();
			timer.schedule(timerTask, 0, 1000);
		}
	}

	private void cleanTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void stopPlay() {
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			// The position is read before pausing so a later resume can use it.
			interputPostion = myPlayer.getPlayer().getCurrentPosition();
			myPlayer.getPlayer().pause();

		}
		// After playback completes the button has been disabled, so it keeps the disabled look.
		if (btnPlay.isEnabled()) {
			btnPlay.setBackgroundResource(R.drawable.audio_pause);
		} else {

			btnPlay.setBackgroundResource(R.drawable.audio_disable);
		}
	}



	/**
	 * 定时器
	 */
	private void initTimerTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread and only signals the Handler; all view updates happen
				// in handleMessage on the UI thread.
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * 初始化进度条
	 */
	private void initSeekBar() {
		initTimerTask();
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (myPlayer != null) {
					int position = myPlayer.getPlayer().getCurrentPosition();
					int duration = myPlayer.getPlayer().getDuration();
					if (isbigPlay) {
						if (duration > 0) {
							// For example, with a max of 100, position 30000 ms and duration
							// 120000 ms, pos is 25 and the bar is set to 26.
							long pos = skbProgress.getMax() * position / duration;
							String showTime = CommonTools.millsecondsToStr(myPlayer.getPlayer().getCurrentPosition());
							tvPlayDuration.setText(showTime + "/");
							if (!isFromResult) {
								updateShowImage(showTime);
							}
							skbProgress.setProgress((int) pos + 1);
						}
					}
				}
			}
		};
	}

	/** 更新场景图片 */
	private void updateShowImage(String showTime) {
		String imgs = listening.getImgUrls();
		try {
			JSONArray array = new JSONArray(imgs);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				String time = json.optString("time");
				String url = json.optString("url");
				if (showTime.equals(time)) {
					if (url.startsWith("http://")) {
						hideAnimation();
						imgLoader.displayImage(url, img_question_bg);
					}
				}
			}
		} catch (Exception e) {
			// Bad or missing JSON leaves the current image unchanged.
			return;
		}
	}

	private int lastPosition = 0;
	/** 当前的索引值 */
	public int thisIndex = 0;

	/**
	 * By the time onPageSelected calls this, thisIndex already holds the new position, so the
	 * listened check and the isSamllBtnPress flag apply to the newly selected page.
	 */
	public void pageChanged(int position) {
		// 当前题目未听完时禁止翻页
		if (ListeningQuestionPager.listenedList.size() < thisIndex + 1) {
			mJazzy.setPagingEnabled(false);
		}
		if (isbigPlay == false) {
			// Audio still playing while the big button is off means a page's small button started
			// it, so it is paused and that page is flagged.
			if (myPlayer.getPlayer().isPlaying()) {
				myPlayer.getPlayer().pause();
				((ListeningQuestionPager) fragArrays.get(thisIndex)).isSamllBtnPress = true;
			}
		}
		mJazzy.setCurrentItem(position);
		lastPosition = position;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			currentPageScrollStatus = state;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 无论如何滑动都可以显示结果界面
			if (isShowResult) {
				isShowResult = false;
				showResult();
			}
		}

		@Override
		public void onPageSelected(int position) {
			thisIndex = position;
			if (position > lastPosition) {
				// Fires only on a forward move onto the first page not yet listened, e.g. moving
				// from 1 to 2 with two listened entries.
				if (ListeningQuestionPager.listenedList.size() == position) {
					mlistener.onPageChanged();
				}
			}
			pageChanged(position);
		}
	}

	/**
	 * 显示结果页面
	 */
	private void showResult() {
		// With no result listener set, nothing is paused or reported.
		if (null != mListener) {
			// 防止播放，停顿
			isbigPlay = false;
			myPlayer.getPlayer().pause();
			btnPlay.setBackgroundResource(R.drawable.audio_disable);
			// Hands the count back to the listener, then makes the replay icon active.
			mListener.countResult(null, 4);
			img_audio_listen.setClickable(true);
			img_audio_listen.setBackgroundResource(R.drawable.icon_bg_audio_listen);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops progress ticks and pauses the audio whenever the fragment leaves the foreground.
		cleanTimer();
		isbigPlay = false;
		stopPlay();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cleanTimer();
		isbigPlay = false;
		stopPlay();
		saveAllListenData();
		// 收集听力记录数据
		ListenRecordStatistics.countListenTime(secTime);
		ListenRecordStatistics.saveListenRecordTime(getActivity());
	}

	public void setCountResultListener(GateFinishCallBackListener listener) {
		this.mListener = listener;
	}

	/**
	 * Resets playback to the start for another pass. The timer is rebuilt and the audio reloaded,
	 * and the button is re-enabled with the pause look while nothing plays until goToClick runs.
	 */
	public void changeAudioStatus() {
		cleanTimer();
		initTimer();
		myPlayer.initMediaPlayerPrivate(listening.getNativeAudioUrl());
		isPrepared = false;

		myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepared = true;
			}
		});
		myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (((ListeningQuestionPager) fragArrays.get(thisIndex)).isSamllBtnPress == false) {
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
		// Seeks to 0 before preparation completes, the same order the replay click uses.
		myPlayer.getPlayer().seekTo(interputPostion);

		skbProgress.setProgress(0);
		tvPlayDuration.setText("00:00/");
		isbigPlay = false;
		btnPlay.setEnabled(true);
		btnPlay.setBackgroundResource(R.drawable.audio_pause);
	}

	public void setPageChangedListener(PageChangedListener listener) {
		this.mlistener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets other code check whether the host activity has finished creation.
		isActivityCreated = true;
	}
}
