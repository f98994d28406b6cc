/*
 * Drives the recitation stage: the learner records each sentence of the list in turn, and after
 * the last one the results screen opens. A small state machine (IDLE, RECORDING, RECORDED) tied to
 * the record button starts and stops a Strategy recorder that writes wav files into the audio
 * folder. A 45-second countdown stops a recording that runs too long. index is the 1-based
 * sentence number shown in the tips and progress text. ForecastDetailActivity supplies the list
 * through setList and updateQuestion, and a retry reply from the results screen resets the counter
 * and clears recorded audio.
 */
package com.jalrodex.tpo.jj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.jalrodex.tpo.jj.R;
import com.jalrodex.tpo.jj.model.JJForcastQuestion;
import com.jalrodex.tpo.jj.tools.JJFileOperate;
import com.jalrodex.tpo.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReciteFragment extends Fragment implements View.OnClickListener {

	private TextView pracProgress, tips;
	private ImageView record;
	private RecordView recordView;
	private LinearLayout animation;
	private Strategy strategyforRecord;
	
	private final int IDLE = -1;
	private final int RECORDING = 1;
	private final int RECORDED = 2;
	
	private int index = 1;
	/**
	 * Returns to IDLE only in onStop; after the first take, clicks alternate between RECORDING and
	 * RECORDED.
	 */
	private int status = IDLE;
	private String audioPath;
	private List<JJForcastQuestion> sentenceList = new ArrayList<JJForcastQuestion>();

	public static final int REQUEST_CODE = 8192;
	/**
	 * 45 s limit with 1 s ticks. onFinish mirrors the manual stop in changeRecordStatus, and
	 * stopRecorder cancels the timer so both paths cannot advance index for the same take.
	 */
	private CountDownTimer timer = new CountDownTimer(45000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			Logger.e("CountDownTimer", "" + millisUntilFinished);
		}

		@Override
		public void onFinish() {
			status = RECORDED;
			if (strategyforRecord != null && recordView != null) {
				strategyforRecord.stop(recordView);
				record.setImageResource(R.drawable.image_record);
			}
			index++;
			updateTips();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jj_recite, container, false);
		initView(view);
		initEvents();
		initMedia();
		return view;
	}

	private void initMedia() {
		String audioDir = JJFileOperate.createAudioFolder("myaudio");
		String extension = "wav";
		strategyforRecord = new Strategy(audioDir, extension);
	}

	private void resetView() {
		// Restores the first-sentence prompt; progress uses the current list size, e.g. 5
		// sentences shows 1/5.
		index = 1;
		tips.setText("点击录音，开始录制第" + index + "句");
		pracProgress.setText("1/" + sentenceList.size());
		record.setImageResource(R.drawable.image_record);
	}

	private void initEvents() {
		record.setOnClickListener(this);
	}

	private void initView(View view) {
		pracProgress = (TextView) view.findViewById(R.id.practice_progress);
		tips = (TextView) view.findViewById(R.id.tips);
		record = (ImageView) view.findViewById(R.id.record);
		animation = (LinearLayout) view.findViewById(R.id.animation);
		recordView = (RecordView) view.findViewById(R.id.recordview);
		tips.setText("点击录音，开始录制第1句");
		pracProgress.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record:
			changeRecordStatus();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply from PracticeResultActivity to this fragment's request is handled; isNext
		// false (retry) restarts from sentence 1.
		if (resultCode == PracticeResultActivity.RESULT_CODE) {
			if (requestCode == REQUEST_CODE) {
				boolean isNext = data.getBooleanExtra("isNext", false);
				if (!isNext) {
					resetView();
					((ForecastDetailActivity) this.getActivity()).deleteFile(new File("jjaudio"));
				}
			}
		}
	}

	private void updateTips() {
		// index passes the list size only after the last sentence is recorded: with 3 sentences,
		// the third stop makes index 4 and opens the results. The score sent is always 100, so the
		// results screen shows PRIZE mode.
		if (index > sentenceList.size()) {// 下一关
			Intent intent = new Intent(getActivity(), PracticeResultActivity.class);
			intent.putExtra("NAME", PracticeResultActivity.BEISONG);
			intent.putExtra("score", 100);
			// Started from the fragment so the reply reaches this fragment's onActivityResult.
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			tips.setText("点击录音，开始录制第" + index + "句");
			pracProgress.setText(index + "/" + sentenceList.size());
			startAnimations();
		}
	}

	private void startAnimations() {
		android.view.animation.AnimationSet animationSet = (android.view.animation.AnimationSet) AnimationUtils
				.loadAnimation(getActivity(), R.anim.right_in);
		animation.startAnimation(animationSet);
	}

	private void changeRecordStatus() {
		if (status == IDLE) {
			status = RECORDING;
			record.setImageResource(R.drawable.image_11);
			startRecorder();
		} else if (status == RECORDING) {// 停止
			record.setImageResource(R.drawable.image_record);
			status = RECORDED;
			index++;
			updateTips();
			stopRecorder();
		} else if (status == RECORDED) {// 重录
			record.setImageResource(R.drawable.image_11);
			status = RECORDING;
			startRecorder();
		}
	}

	public void updateQuestion() {
		// Called from the activity before this fragment's view may exist, and again from
		// onActivityCreated; the null checks make the early call a no-op apart from a log line.
		if (getActivity() != null) {
			if (pracProgress == null) {
				Logger.e("updateQuestion", "updateQuestion----------");
			} else {
				pracProgress.setText("1/" + sentenceList.size());
			}
		}
	}

	public void setList(List<JJForcastQuestion> sentenceList) {
		this.sentenceList = sentenceList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateQuestion();
	}

	private void stopRecorder() {
		strategyforRecord.stop(recordView);
		timer.cancel();
	}

	private void startRecorder() {
		// The recorder returns the path of the new file; each start overwrites audioPath.
		audioPath = strategyforRecord.start(recordView);
		timer.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen mid-recording stops the recorder, cancels the timer and returns to
		// IDLE, so the next click starts a fresh take.
		if (strategyforRecord != null && status == RECORDING) {
			strategyforRecord.stop(new RecordView(getActivity()));
			status = IDLE;
			record.setImageResource(R.drawable.image_record);
			timer.cancel();
		}
	}
}
