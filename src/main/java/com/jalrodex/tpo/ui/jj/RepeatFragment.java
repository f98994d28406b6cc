/*
 * Guides a learner through a list of sentences: play the teacher's audio, record a repetition,
 * score it with the native Jni scorer on a background thread, then step between sentences by
 * tapping or swiping. Clicks on the record view advance a four-state cycle in changeRecordStatus,
 * and stopRecorder (from a click or the 45-second countdown) starts a worker thread running
 * judgeScore, whose score reaches updateView on the handler and is appended to doneList. The field
 * index, together with doneList and progressList (both indexed by sentence position), decides
 * whether a sentence shows a fresh view or its stored result. initView reads the first sentence,
 * so setList must supply a non-empty list before the view is created. After the last sentence, the
 * result activity receives a percentage score, and its reply either restarts the practice or asks
 * the host activity to go on.
 */
package com.jalrodex.tpo.ui.jj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.JJForecastQuestion;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RepeatFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	
	/**
	 * 播放老师语音按钮
	 */
	private ImageView playTeach;
	/**
	 * 录音按钮
	 */
	private RecordView recordView;
	
	private TextView praProgress;
	private TextView praNum;
	private ImageView face;

	/**
	 * Cleared before new teacher audio is set up and set in onPrepared; the timer task posts seek
	 * bar updates only while it is true.
	 */
	private boolean isPrepared;
	private SeekBar skbProgress;
	
	private ScrollView animation;
	/**
	 * Duration in milliseconds of each fade-out and fade-in used when switching sentences.
	 */
	private static final int AnimationTime = 400;
	private GestureDetector mGestureDetector;
	/**
	 * A fling must move at least this many pixels horizontally; with a minimum velocity of 0, any
	 * nonzero horizontal speed qualifies.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	
	private Strategy strategyforRecord;//录音策略
	private String audioPath;// 录音完成后的音频存放路经

	/** 播放位置的秒数**/
	private Timer playTimer;
	private Handler playerHandler;
	private TimerTask timerTask;

	/**
	 * Carries the score in msg.what, so judgeScore on the worker thread can hand its result to
	 * updateView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int score = msg.what;
			updateView(score);
			super.handleMessage(msg);
		}
	};
	/** 单例音频播放器 */
	private MyMediaPlayer myPlayer;
	/**
	 * While true, onClick ignores every click, so recording and replay wait until playback
	 * completes or stopPlayer runs.
	 */
	public boolean isPlayingAudio;//判断是否在播放句子音频
	
	private TextView tvSentence;

	private LoadingControl loadControl;

	private static String TAG = "RepeatFragment";
	
	private long lastClickTime;
	
	private Jni jni;

	/**
	 * These two scores are passed to showJudgeResult; updateView treats 20 or more as a pass, so
	 * pass (70) always passes and nopass (0) always fails.
	 */
	private int nopass = 0;
	private int pass = 70;
	
	//录音状态
	private final int IDLE = 0;//空闲
	private final int RECORDING = 1;//录音中
	private final int RECORDED = 2;//录完音
	private final int FINISH = 3;//录音环节已完成
	//录音状态
	private int recordStatus = IDLE;//最初为空闲状态
	private List<JJForecastQuestion> sentenceList = new ArrayList<JJForecastQuestion>();
	/**
	 * Position of the current sentence, kept between 0 and size-1 by leftIndexAdd and
	 * rightIndexSub.
	 */
	private int index = 0;
	
	private int rightNum;
	/**
	 * Seconds elapsed in the current recording, refreshed on each countdown tick and reported when
	 * recording stops.
	 */
	private double secTime;//录音时s
	
	/**
	 * Caps a recording at 45 seconds. Each tick computes the elapsed time: with 30000 ms left,
	 * secTime = 45 - 30 = 15. onFinish forces RECORDED and stops, as if the user had clicked.
	 */
	private CountDownTimer timer = new CountDownTimer(45000,1000){

		@Override
		public void onFinish() {
			recordStatus = RECORDED;
			stopRecorder();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.e("CountDownTimer", millisUntilFinished+"");
			secTime = 45.0-millisUntilFinished/1000.0;
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initMedia creates doneList and progressList, and initSeekBar creates the playerHandler
		// that the timer task posts to.
		View view = inflater.inflate(R.layout.fragment_jj_repeat, container, false);
		initView(view);
		initMedia();
		initSeekBar();
		return view;
	}
	
	private void initView(View view){
		praProgress = (TextView)view.findViewById(R.id.practice_progress);
		praNum = (TextView)view.findViewById(R.id.practice_num);
		tvSentence = (TextView) view.findViewById(R.id.sent_content);
		face = (ImageView)view.findViewById(R.id.face);
		playTeach = (ImageView) view.findViewById(R.id.play_teacher);
		skbProgress = (SeekBar)view.findViewById(R.id.skbProgress); 
		// The seek bar only shows playback progress; the user cannot drag it.
		skbProgress.setEnabled(false);
		 
		animation = (ScrollView)view.findViewById(R.id.animation);
		recordView = (RecordView) view.findViewById(R.id.recordview);
		recordView.setBackGroundId(R.drawable.record_microphone_big);
		recordView.setEnabled(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		loadControl = new LoadingControl(getActivity(), getString(R.string.loadRecordScore));
		loadControl.setCancel(false);
		
		playTeach.setOnClickListener(this);
		recordView.setOnClickListener(this);
		// Touches on the sentence area go to the gesture detector, which turns horizontal flings
		// into page changes in onFling.
		animation.setOnTouchListener(this);
		animation.setLongClickable(true);
		
		face.setVisibility(View.INVISIBLE);
		praNum.setVisibility(View.VISIBLE);
		praNum.setText("第1句");
		praProgress.setText("1/"+sentenceList.size());
		index = 0;
		rightNum = 0;
		
		tvSentence.setText(sentenceList.get(index).getAudioContent());
		
		isPlayingAudio = false;
	}

	private void initMedia(){
		// Recordings are saved here; deleteRecords removes this folder when the practice is
		// restarted.
		String folder = FileOperate.createAudioFolder("myaudio");
		String fileType = "wav";
		strategyforRecord = new Strategy(folder, fileType);
		myPlayer = MyMediaPlayer.getInstance(getActivity());
		doneList = new ArrayList<Boolean>();
		progressList = new ArrayList<Integer>();
	}
	private void initSeekBar(){
		initTimerTask();
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (myPlayer != null) {
					int position = myPlayer.getPlayer().getCurrentPosition();
					int duration = myPlayer.getPlayer().getDuration();
					if (duration > 0) {
						// Scales the play position to the bar's range: with max 100, position 1500
						// ms and duration 3000 ms, pos is 50 and the bar shows 51.
						long pos = skbProgress.getMax() * position / duration;
						skbProgress.setProgress((int) pos+1);
					}
				}
			}
		};
	}
	/* 音频播放定时器 */
	private void initTimer() {
		// A timer is created only when none is running; completion cancels it and sets it to null.
		// A fresh TimerTask is built each time because Java's Timer rejects a task that was
		// already scheduled.
		if (playTimer == null) {
			playTimer = new Timer();
			initTimerTask();
			playTimer.schedule(timerTask, 0, 500);
		}
	}
	private void initTimerTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Skips updates until the player has prepared, so the position and duration are
				// never read too early.
				if(isPrepared)
				playerHandler.sendEmptyMessage(0);
			}
		};
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(!isPlayingAudio)
		switch(id){
		case R.id.recordview:
			long curClickTime = System.currentTimeMillis();
			
			Logger.e(TAG, "curClickTime = " + curClickTime + " and lastClickTime = " + lastClickTime);
			
			// Debounces the record view: a click 800 ms after the last accepted one is ignored,
			// one after 1500 ms is accepted.
			if(curClickTime - lastClickTime >= 1000){
				lastClickTime = curClickTime;
				// The state advances first and the branch acts on the new state: IDLE goes to
				// RECORDING (start), RECORDING goes to RECORDED (stop), RECORDED goes to FINISH
				// (next sentence). Going from FINISH back to IDLE triggers nothing here.
				changeRecordStatus();
				if (recordStatus == RECORDING){//开始录音
					startRecorder();
				}else if (recordStatus == RECORDED) {//停止录音
					stopRecorder();
				}else if (recordStatus == FINISH) {
					moveToNext();
				}
			}
			break;
		case R.id.play_teacher:
			initTimer();
			startPlayTeAudio();
			break;
		}
	}

	private void changeRecordStatus() {
		if (recordStatus == IDLE) {
			recordStatus = RECORDING;
		}else if (recordStatus == RECORDING) {
			recordStatus = RECORDED;
		}else if (recordStatus == RECORDED) {
			recordStatus = FINISH;
		}else if (recordStatus == FINISH) {
			recordStatus = IDLE;
		}
	}
	private void startRecorder() {//开始录音
		playTeach.setEnabled(false);
		playTeach.setImageResource(R.drawable.free_disable);
		// Stores the seek bar position at the start of each recording; readAnswerData restores it
		// by sentence index when revisiting.
		progressList.add(skbProgress.getProgress());
		recordView.setBackGroundId(R.drawable.record_finish_big);
		// The returned file path is what judgeScore scores.
		audioPath = strategyforRecord.start(recordView);
		timer.start();
	}
	
	/**停止录音*/
	private void stopRecorder() {
		if (strategyforRecord != null && recordView != null) {
			strategyforRecord.stop(recordView);
		}
		
		timer.cancel();
		ListenRecordStatistics.countRecordTime(secTime);
		//录完音后revert recordview bg
		if (index<sentenceList.size()-1) {
			recordView.setBackGroundId(R.drawable.record_next);
		}else {
			recordView.setBackGroundId(R.drawable.record_finish);
		}
		
		//评分
		loadControl.showLoading();
		new Thread() {
			public void run() {
				judgeScore();
			}
		}.start();
	}

	/**开始播放老师语音**/
	private void startPlayTeAudio() {
		playTeach.setImageResource(R.drawable.free_pause);
		isPlayingAudio = true;
		myPlayer.initMediaPlayerPrivate(sentenceList.get(index).getNativeEnAudio());
		// Reset before the listeners are attached, so the timer task stays idle until onPrepared.
		isPrepared = false;
		myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				isPrepared = true;
				// Shows a disabled microphone while the teacher audio plays; onCompletion restores
				// it.
				recordView.setBackGroundId(R.drawable.record_microphone_big_disable);
				myPlayer.play();
				// The duration is in ms and is passed on in seconds.
				int duration = myPlayer.getPlayer().getDuration();
				ListenRecordStatistics.countListenTime(duration/1000.0);
			}
		});
		MobclickAgent.onEvent(getActivity(), "musicPlay");
		BaseFragment.saveLocalLinsten();
		myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlayingAudio = false;
				skbProgress.setProgress(skbProgress.getMax());
				playTeach.setImageResource(R.drawable.free_play);
				recordView.setBackGroundId(R.drawable.record_microphone_big);
				// Stopping and clearing the timer lets the next play create a new timer in
				// initTimer.
				playTimer.cancel();
				playTimer = null;
			}
		});
	}

	public void closePlayButton() {
		isPlayingAudio = false;
		playTeach.setImageResource(R.drawable.free_play);
	}

	/**
	 * Runs on a worker thread. Judge codes that do not start with "b" pass without scoring;
	 * otherwise the native scorer checks the recording word by word, and any exception is reported
	 * as nopass.
	 */
	public void judgeScore() {
		try {
			if (jni == null) {
				jni = new Jni();
			}
			String hmmPath = FileOperate.createAudioFolder("retell/HMM/hmms/");
			String marksPath = FileOperate.createAudioFolder("retell/HMM/marks");
			if (jni == null)
				showJudgeResult(nopass);
			else {
				String judgeCode = sentenceList.get(index).getJudgeCode().trim();
				
				if (!judgeCode.startsWith("b")) {
					showJudgeResult(pass);
				}
				else {
					Voice voice = jni.scoreVideo(audioPath, hmmPath, marksPath, judgeCode);
					
					if (voice == null) {
						showJudgeResult(nopass);
					}
					else {
						voice.getTotalPoint();
						float score = 0;
						WordRecognizeResult[] everyTotal = voice.getWrrArray();
						Logger.v(TAG, "everyTotal  length = " + everyTotal.length);
						// An empty word array counts as a fail, which also avoids dividing by zero
						// below.
						if(everyTotal.length <= 0){
							showJudgeResult(nopass);
						}else{
							// A likelihood of 60 or more earns a full point, 40 to 59 half a
							// point. For likelihoods 70, 50, 30 and 65, score = 2.5 and total =
							// 2.5/4*100 = 62.
							for (int i = 0; i < everyTotal.length; i++) {
								if (everyTotal[i].getLikeHood() >= 60) 
									score++;
								else if(everyTotal[i].getLikeHood() >=40)
									score += 0.5;
							}
							int total = (int) (score / everyTotal.length *100);
							Logger.v(TAG, "total = " + total);
							showJudgeResult(total);
						}
					}
				}
			}
		} catch (Exception e) {
			loadControl.dismissLoading();
			Logger.v(TAG, "judgeScore e  = " + e.toString());
			showJudgeResult(nopass);
		}
	}
	
	//根据评题结果操作
	@SuppressLint("NewApi")
	private void showJudgeResult(int score) {
		loadControl.dismissLoading();
		// The score travels as msg.what, so updateView runs on the handler's thread.
		handler.sendEmptyMessage(score);
	}
	
	private void updateView(int score) {
		boolean isPass = false;
		// 20 is the pass line: 62 passes, 15 fails.
		if(score >= 20) {
			isPass = true;
			face.setVisibility(View.VISIBLE);
			face.setImageResource(R.drawable.pass);
		}else{
			isPass = false;
			face.setVisibility(View.VISIBLE);
			face.setImageResource(R.drawable.fail);
		}
		tvSentence.setVisibility(View.VISIBLE);
		complete(isPass);
	}
	
	private void complete(boolean isPass) {
		if(isPass){
			rightNum += 1;
		}
		// One entry per scored recording, in sentence order; its size is how many sentences are
		// done, and it gates swiping and the choice between resetView and readAnswerData.
		doneList.add(isPass);
    }
	private ArrayList<Boolean> doneList;
	private ArrayList<Integer> progressList;
	public void moveToNext() {
		// Fades out, advances index at once, and either opens the result screen (last sentence
		// already scored) or, when the fade-out ends, fades back in and shows the next sentence.
		AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
		alphaSub.setDuration(AnimationTime);
		animation.startAnimation(alphaSub);
		leftIndexAdd();
		if (index == sentenceList.size()-1&&doneList.size()>=index+1) {
			showResult();
		}else{
			alphaSub.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
					alphaAdd.setDuration(AnimationTime);
					animation.startAnimation(alphaAdd);
					showNextWord();
				}
			});
		}
	}
	/**
	 * Mirrors moveToNext in the other direction; onFling calls it only when index is above 0.
	 */
	public void moveToPrevious() {
		AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
		alphaSub.setDuration(AnimationTime);
		animation.startAnimation(alphaSub);
		rightIndexSub();
		alphaSub.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
				alphaAdd.setDuration(AnimationTime);
				animation.startAnimation(alphaAdd);
				showPreviousWord();
			}
			 
		});
	}

	/**
	 * 读取答案
	 */
	private void showPreviousWord(){
		readAnswerData();
	}
	/**
	 * 读取答案
	 */
	private void readAnswerData(){
		// Restores an already scored sentence. Setting RECORDED means the next record click moves
		// to FINISH and so on to the next sentence, without re-recording.
		praNum.setText("第" + (index+1) + "句");
		praProgress.setText(index+1 + "/" + sentenceList.size());
		skbProgress.setProgress(progressList.get(index));
		playTeach.setEnabled(false);
		playTeach.setImageResource(R.drawable.free_disable);
		recordStatus = RECORDED;
		recordView.setEnabled(true);
		recordView.setBackGroundId(R.drawable.record_next);
		tvSentence.setText(sentenceList.get(index).getAudioContent());
		tvSentence.setVisibility(View.VISIBLE);
		if (doneList.get(index)) {
			face.setImageResource(R.drawable.pass);
		}else {
			face.setImageResource(R.drawable.fail);
		}
		face.setVisibility(View.VISIBLE);
	}
	/**
	 * Prepares an unscored sentence: IDLE state, play enabled, and the text hidden until
	 * updateView reveals it after scoring.
	 */
	private void resetView() {
		praNum.setText("第" + (index+1) + "句");
		praProgress.setText(index+1 + "/" + sentenceList.size());
		skbProgress.setProgress(0);
		playTeach.setEnabled(true);
		playTeach.setImageResource(R.drawable.free_play);
		recordStatus = IDLE;
		recordView.setEnabled(true);
		recordView.setBackGroundId(R.drawable.record_microphone_big);
		
		face.setVisibility(View.INVISIBLE);
		tvSentence.setText(sentenceList.get(index).getAudioContent());
		tvSentence.setVisibility(View.INVISIBLE);
	}
	private void showNextWord(){
		// An index past the scored entries means a new sentence: at index 2 with two results,
		// resetView runs.
		if (doneList==null||doneList.size()<index+1) {
			resetView();
		}else {
			readAnswerData();
		}
	}
	
	private void leftIndexAdd(){
		if (index<sentenceList.size()-1) {
			index++;
		}
	}
	private void rightIndexSub(){
		if (index>0) {
			index--;
		}
	}
	
	

	/**
	 * Only replaces the list; index and results are reset by updateQuestion.
	 */
	public void setList(List<JJForecastQuestion> sentenceList) {
		this.sentenceList = sentenceList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
		// A left swipe, start x minus end x over 50 (say 300 to 200), moves forward only once the
		// current sentence is scored, or opens results on the last one.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			//向左翻页
			if (index == sentenceList.size()-1&&doneList.size()>=index+1) {
				showResult();
			}else if (doneList!=null&&doneList.size()>=index+1) {
				moveToNext();
			}
		}else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			//向右翻页
			if (index>0 && doneList.size()>=index+1) {
				Logger.v(TAG, "animationPreviousPlay");
				moveToPrevious();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Clears progress only while attached to an activity; it runs from onActivityCreated and when
	 * the user chooses to retry.
	 */
	public void updateQuestion() {
		if (getActivity() != null) {
			rightNum = 0;
			index = 0;
			resetView();
			doneList.clear();
			progressList.clear();
		}
	}
	
	private void showResult() {
		Intent intent = new Intent(getActivity(), PracticeResultActivity.class);
		int questionId = 0;
		if (sentenceList.size()>0) {
			questionId = sentenceList.get(0).getQuestionId();
		}
		intent.putExtra("questionId", questionId);
		intent.putExtra("NAME", PracticeResultActivity.FUSHU);
		intent.putExtra("score",getScore());
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	private int getScore() {
		// Integer percentage of passed sentences: 3 of 4 gives 75, 2 of 3 gives 66.
		return rightNum*100/sentenceList.size();
	}
	
	public static final int REQUEST_CODE = 4096;
	@Override
    public void onStop() {
		super.onStop();
		// Stops teacher audio when the fragment leaves the screen, so playback does not go on in
		// the background.
		stopPlayer();
    }
	
	private void stopPlayer() {
		// Also resets the play button, timer and microphone if playback was flagged, so clicks
		// work again on return.
		if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
		if (isPlayingAudio) {
			if (playTimer != null) {
				playTimer.cancel();
				playTimer = null;
			}
			closePlayButton();
			recordView.setBackGroundId(R.drawable.record_microphone_big);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears progress and saves the accumulated listening and recording time when the view is
		// torn down.
		rightNum = 0;
		index = 0;
		doneList.clear();
		progressList.clear();
		ListenRecordStatistics.saveListenRecordTime(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateQuestion();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == PracticeResultActivity.RESULT_CODE && requestCode==REQUEST_CODE){
			// isNext false restarts from the first sentence and deletes the recordings; true asks
			// the host, which must be a ForecastDetailActivity, to show the next fragment.
			boolean isNext = data.getBooleanExtra("isNext", false);
			if (!isNext) {
				updateQuestion();
				deleteRecords();
			}else {
				((ForecastDetailActivity)getActivity()).showLevelThreeFragment();				
			}
		}
	}

	private void deleteRecords() {
		((ForecastDetailActivity)getActivity()).deleteFile(new File(FileOperate.createAudioFolder("myaudio")));
	}
}
