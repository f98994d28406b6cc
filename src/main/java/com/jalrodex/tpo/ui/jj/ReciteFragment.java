/*
 * Runs a recite drill over a list of sentences supplied through setList. Each tap on the record
 * view starts or stops a recording of up to 45 seconds. The recording is scored off the UI thread,
 * and the outcome returns through a Handler that shows a pass or fail face, then advances to the
 * next sentence. After the last sentence it opens PracticeResultActivity in BEISONG mode with the
 * percentage of passed sentences, and it resets to the first sentence when the user chooses to
 * retry. The index field is 1-based and drives the labels, the judge code lookup and the end
 * check.
 */
package com.jalrodex.tpo.ui.jj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastQuestion;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReciteFragment extends Fragment implements View.OnClickListener{
/**
 * Request code matched in onActivityResult to recognise the return from PracticeResultActivity.
 */
public static final int REQUEST_CODE=8192;
	private ImageView face;
	private TextView tips,praNum,pracProgress;
	private RelativeLayout animation;
	private RecordView recordView;
	private Strategy strategyforRecord;
	private String audioPath;
	private Jni jni;
	public String TAG = "ReciteFragment";
	private LoadingControl loadControl;
	/**
	 * States for changeRecordStatus; IDLE is also sent as a negative handler message meaning "show
	 * the next sentence".
	 */
	private final int IDLE=-1,RECORDING=1,RECORDED=2;
	/**
	 * Elapsed recording seconds taken from the timer and added to the record statistics when
	 * recording stops.
	 */
	private double secTime;
	private int index=1;
	private int status=IDLE;
	private List<JJForecastQuestion> sentenceList=new ArrayList<JJForecastQuestion>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_jj_recite, container, false);
		initView(view);
		initEvents();
		initMedia();
		return view;
	}
	private void initMedia() {
		index=1;
		String folder=FileOperate.createAudioFolder("myaudio");
		String fileType="wav";
		strategyforRecord=new Strategy(folder, fileType);
	}
	
	@Override
	public void onDestroyView() {
		ListenRecordStatistics.saveListenRecordTime(getActivity());
		super.onDestroyView();
	}
	
	/**
	 * Scores posted when judging cannot run (nopass) or when a sentence's judge code does not
	 * start with b (pass); they fall on the failing and passing sides of the threshold of 20 in
	 * updateView.
	 */
	private int nopass = 0;
	private int pass = 70;
	/**
	 * Returns to sentence 1 with a zero pass count for a retry; status is left as it is, and both
	 * RECORDED and IDLE start a new recording on the next tap.
	 */
	private void resetView() {
		index=1;
		countPassNum=0;
		face.setVisibility(View.INVISIBLE);
		tips.setText("点击录音，开始录制第"+index+"句");
		praNum.setText("第1句");
		pracProgress.setText("1/"+sentenceList.size());
		recordView.setBackGroundId(R.drawable.record_microphone_big);
	}
	
	private void initEvents() {
		recordView.setOnClickListener(this);
	}
	
	private void initView(View view) {
		pracProgress=(TextView) view.findViewById(R.id.practice_progress);
		praNum=(TextView) view.findViewById(R.id.practice_num);
		tips=(TextView) view.findViewById(R.id.tips);
		face=(ImageView) view.findViewById(R.id.face);
		face.setVisibility(View.INVISIBLE);
		praNum.setVisibility(View.VISIBLE);
		animation=(RelativeLayout) view.findViewById(R.id.animation);
		recordView=(RecordView) view.findViewById(R.id.recordview);
		recordView.setBackGroundId(R.drawable.record_microphone_big);
		recordView.setEnabled(true);
		loadControl = new LoadingControl(getActivity(),
				getString(R.string.loadRecordScore));
		loadControl.setCancel(false);
		praNum.setText("第1句");
		tips.setText("点击录音，开始录制第1句");
		pracProgress.setText("");
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.recordview:
			changeRecordStatus();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A retry (isNext false) resets the drill and clears the recorded audio folder through the
		// host activity; isNext true needs no action here.
		if(resultCode==PracticeResultActivity.RESULT_CODE&&requestCode==REQUEST_CODE){
			if(!data.getBooleanExtra("isNext", false)){
				resetView();
				recordView.setEnabled(true);
				((ForecastDetailActivity) getActivity()).deleteFile(new File(FileOperate.createAudioFolder("myaudio")));
			}
		}
	}
	public ReciteFragment() {
	}
	private void startAnimations() {
		try {
			AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
			animation.startAnimation(animationSet);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.v(TAG, "startAnimations error: " + e.getMessage());
		}
	}
	
	/**
	 * Taps alternate between start and stop. After a stop, the record view stays disabled until
	 * showNext enables it, so a tap in RECORDED only happens once the next sentence is shown.
	 */
	private void changeRecordStatus(){
		if(status==IDLE){
			status=RECORDING;
			startRecorder();
		}else if(status==RECORDING){
			status=RECORDED;
			stopRecorder();
		}else if(status==RECORDED){
			status=RECORDING;
			startRecorder();
		}
	}
	private ArrayList<JJClassInfo> listCourse = null;
	/**
	 * Refreshes the labels for the first sentence; the views may not exist yet when the host calls
	 * this, so it skips the update while pracProgress is null.
	 */
	public void updateQuestion() {
		if(getActivity()!=null){
			if (pracProgress==null) { 
       	 Logger.e("updateQuestion", "updateQuestion----------");
			}else{
				pracProgress.setText("1/"+sentenceList.size());
				praNum.setText("第1句");
			}
		}
	}

	public void setList(List<JJForecastQuestion> list) { 
		this.sentenceList = list;
	}
	
	public void setListCourse(ArrayList<JJClassInfo> listCourse) {
		this.listCourse = listCourse;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateQuestion();
	}

	/**
	 * Caps a recording at 45 seconds. onTick turns the remaining time into elapsed seconds (30000
	 * ms left gives 15.0), and onFinish stops the recording as a tap would.
	 */
	private CountDownTimer timer=new CountDownTimer(45*1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			Logger.e("CountDownTimer", ""+millisUntilFinished);
			secTime = (45-(double)millisUntilFinished/1000);
		}
		
		@Override
		public void onFinish() {
			status=RECORDED;
			stopRecorder();
		}
	};
	/**
	 * Disables taps, stops the timer, records the elapsed time and runs judgeScore on a new thread
	 * under the loading dialog, which showJudgeResult closes.
	 */
	private void stopRecorder(){
		recordView.setBackGroundId(R.drawable.record_next_disable);
		if (strategyforRecord != null && recordView != null) { 
      strategyforRecord.stop(recordView);
      recordView.setEnabled(false);
		}
		timer.cancel();
		ListenRecordStatistics.countRecordTime(secTime);
			loadControl.showLoading();
			new Thread(){
				@Override
				public void run() {
					judgeScore();
				}
			}.start();
	}
	private void startRecorder(){
		recordView.setBackGroundId(R.drawable.record_finish_big);
		// The path returned by start is the file judgeScore scores.
		audioPath=strategyforRecord.start(recordView);
		timer.start();
	}
	/**
	 * Leaving the screen mid-recording stops it and returns to IDLE without judging, so nothing is
	 * scored for that take.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(strategyforRecord!=null&&status==RECORDING){
				strategyforRecord.stop(new RecordView(getActivity()));
    		status=IDLE;
    		recordView.setBackGroundId(R.drawable.record_microphone_big);
    		timer.cancel();
		}
	}
	
	/**
	 * Produces a score of 0–100 and posts it through handler. On an exception the fail value is
	 * posted.
	 */
	public void judgeScore() {
		try {
			if(jni==null){
				jni = new Jni();
			}
			String hmmPath = FileOperate.createAudioFolder("retell/HMM/hmms/");
			String marksPath = FileOperate.createAudioFolder("retell/HMM/marks");
			if(jni==null){
				showJudgeResult(nopass);
				return;
			}
			// index is 1-based, so the current sentence sits at index-1.
			String judgeCode = sentenceList.get(index-1).getJudgeCode().trim();
			// Sentences whose code does not start with b pass without scoring.
			if(!judgeCode.startsWith("b")){
				showJudgeResult(pass);
				return;
			}
			Voice voice = jni.scoreVideo(audioPath, hmmPath, marksPath, judgeCode);
			if(voice==null){
				showJudgeResult(nopass);
				return;
			}
			voice.getTotalPoint();
			WordRecognizeResult[] everyTotal = voice.getWrrArray();
			if(everyTotal.length>0){
				
				int total = 0;
				float score = 0f;
				// a word counts fully at likelihood >= 60, half at >= 40
				for (int i = 0; i < everyTotal.length; i++) {
					
					if(everyTotal[i].getLikeHood() >= 60){
						
						score+=1f;
						
					}else if(everyTotal[i].getLikeHood() >= 40 ){
						score+=0.5;
					}
				}
				
				// Example: likelihoods 70, 50, 30 and 65 give 1 + 0.5 + 0 + 1 = 2.5, and 2.5 / 4 ×
				// 100 truncates to 62.
				total=(int) ((score/everyTotal.length)*100);
				showJudgeResult(total);
			}else{
				showJudgeResult(nopass);
			}
		} catch (Exception e) {
			Logger.v(TAG, "judgeScore e  = "+e.toString());
			loadControl.dismissLoading();
			showJudgeResult(nopass);
		}
	}
	@SuppressLint("NewApi")
	private void showJudgeResult(int score){
		loadControl.dismissLoading();
		// The score travels as the message's what, so it must be non-negative; negative values are
		// reserved for the advance signal.
		handler.sendEmptyMessage(score);
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Scores go to updateView, while the negative IDLE message sent by updatePage advances
			// to the next sentence.
			if(what>=0){
				updateView(what);
			}else{
				showNext();
			}
			super.handleMessage(msg);
		}
	};
	private int countPassNum;
	
	/**
	 * A result of 20 or more counts as a passed sentence; judged scores below that, and nopass,
	 * count as failed.
	 */
	private void updateView(int result) {
		if (result >= 20) {
			countPassNum++;
			tips.setText("");
			face.setImageResource(R.drawable.bigpass);
			face.setVisibility(View.VISIBLE);
		} else {
			tips.setText("");
			face.setImageResource(R.drawable.bigfail);
			face.setVisibility(View.VISIBLE);
		}
		updatePage();
	}
	private void showNext() {
		index++;
		startAnimations();
		tips.setText("点击录音，开始录制第"+index+"句");
		face.setVisibility(View.INVISIBLE);
		pracProgress.setText(""+index+"/"+sentenceList.size());
		praNum.setText("第"+index+"句");
		recordView.setBackGroundId(R.drawable.record_microphone_big);
		recordView.setEnabled(true);
	}
	/**
	 * After the last sentence it starts the result screen with the first sentence's question id;
	 * otherwise the face stays up for one second before the IDLE message triggers showNext.
	 */
	private void updatePage() {
		if (index == sentenceList.size()) {
			Intent intent = new Intent(getActivity(), PracticeResultActivity.class);
			int questionId = 0;
			if (sentenceList.size() > 0) {
				questionId = sentenceList.get(0).getQuestionId();
			}
			intent.putExtra("questionId", questionId);
			intent.putExtra("NAME", PracticeResultActivity.BEISONG);
			intent.putExtra("score", getScore());
			intent.putParcelableArrayListExtra("classList", listCourse);
			startActivityForResult(intent, REQUEST_CODE);
		}else{
			handler.sendEmptyMessageDelayed(IDLE, 1000);
		}
	}
	/**
	 * Integer percentage of passed sentences; for example, 3 passed out of 4 gives 75.
	 */
	private int getScore() {
		return (countPassNum*100)/sentenceList.size();
	}
}
