/*
 * Shows the outcome of a finished gate in a course. It reads the arguments bundle, fills a
 * three-row gate summary, saves listening time and, on a pass, the gate operation, and uploads the
 * score when it passes and beats the stored one. onCreateView calls these in a fixed order: the
 * title and views are bound first, because showCourse and pushScore write into the buttons, text
 * views and loading control that initView creates. Button taps are passed to the listener given to
 * setCountResultListener as code 1 with the gate info (again), 2 (back) or 3 (continue).
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.tools.GateOperationStatistics;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.view.callback.RequestFinishListener;
import com.jalrodex.tpo.view.callback.TaskAnimationListener;
import com.jalrodex.tpo.widgets.TaskFinishAnimation;

import java.util.ArrayList;

public class CourseResultFragment extends Fragment implements View.OnClickListener, TaskAnimationListener{
	private final String TAG = "CourseResultFragment";
	
	private int classId;
	/**
	 * The gate just played; pushScore overwrites its score when the new one is better, and the
	 * again button hands this same object back.
	 */
	private GateInfo gateInfo;

	private Button btnAgain;
	private Button btnContinue;
	private Button btnBack;
	private TextView tvTitle;
	private RelativeLayout layout_result;
	private TextView tv_taskInfo;
	/**
	 * Score of the run just finished; it is compared with GateInfo.passScore and goodScore to
	 * choose the buttons and badges.
	 */
	private int currentScore;
	private String courseName;
	private LinearLayout layout_course;
	private TextView tvGate1, tvGate2, tvGate3;
	private TextView tvScore1, tvScore2, tvScore3;
	/**
	 * May stay null; every click case checks it first, so taps do nothing until
	 * setCountResultListener has been called.
	 */
	private GateFinishCallBackListener mListener;
	/**
	 * Shown while the score upload runs and dismissed only in the request's finish callback.
	 */
	private LoadingControl loadControl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((GateExamActivity)getActivity()).setHeadLayoutVisibility(View.GONE);
		View convertView = inflater.inflate(R.layout.activity_practice_result, null);
		// The keys read here must match the ones the caller puts into the arguments bundle.
		Bundle bundle = getArguments();
		if (bundle != null) {
			classId = bundle.getInt("classId");
			gateInfo = bundle.getParcelable("gateInfo");
			currentScore = bundle.getInt("currentScore");
			courseName = bundle.getString("courseName");
		}
		initTitle(convertView);
		initView(convertView);
		showCourse();
		// Listening time is saved for every result, pass or fail; the two calls after it act only
		// on a passing score.
		saveListenRecord();
		saveGateOperation();
		pushScore();
		return convertView;
	}
	public void setCountResultListener(GateFinishCallBackListener listener){
		mListener = listener;
	}
	
	private void initTitle(View convertView) {
		View layout_title = convertView.findViewById(R.id.result_title);
		// Reuses the shared title bar: the left button becomes back, and the right button is made
		// INVISIBLE, so it keeps its space in the layout.
		btnBack = (Button) layout_title.findViewById(R.id.bt_left);
		tvTitle = (TextView) layout_title.findViewById(R.id.title_content);
		btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		btnBack.setOnClickListener(this);
		Button btnRight = (Button) layout_title.findViewById(R.id.bt_right);
		btnRight.setVisibility(View.INVISIBLE);
		tvTitle.setText(courseName);
	}
	private void initView(View convertView) {
		layout_result = (RelativeLayout) convertView.findViewById(R.id.result_layout);
		btnAgain = (Button) convertView.findViewById(R.id.result_btnAgain);
		btnContinue = (Button) convertView.findViewById(R.id.result_btnContinue);
		tv_taskInfo = (TextView) convertView.findViewById(R.id.tv_taskinfo);
		LinearLayout layout_gate = (LinearLayout) convertView.findViewById(R.id.result_gate_layout);
		// Switches the shared result layout to course mode by hiding the single-gate block and
		// showing the three-row course block.
		layout_gate.setVisibility(View.GONE);
		layout_course = (LinearLayout) convertView.findViewById(R.id.result_course_layout);
		layout_course.setVisibility(View.VISIBLE);
		tvGate1 = (TextView) convertView.findViewById(R.id.result_gate_name1);
		tvGate2 = (TextView) convertView.findViewById(R.id.result_gate_name2);
		tvGate3 = (TextView) convertView.findViewById(R.id.result_gate_name3);
		tvScore1 = (TextView) convertView.findViewById(R.id.result_gate_score1);
		tvScore2 = (TextView) convertView.findViewById(R.id.result_gate_score2);
		tvScore3 = (TextView) convertView.findViewById(R.id.result_gate_score3);
		loadControl = new LoadingControl(getActivity(), "正在上传数据...");

		btnAgain.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		// tv_taskInfo is bound above this line because onTaskFinishAnimation writes into it once
		// GateOperationStatistics calls back.
		GateOperationStatistics.setOnTaskAnimationListener(this);
	}
	private void showCourse() {
		// The first two badges use scores stored in the local course, while the third uses
		// currentScore, so the third row stands for the gate just played.
		int courseId = gateInfo.getCourseId();
		CourseInfo curInfo = CourseDao.getInstanse().getCourseById(courseId);
		// With no course or no gates the labels stay as laid out and the button setup below is
		// skipped.
		if(curInfo == null || curInfo.getGates() == null||curInfo.getGates().isEmpty()) {
			return;
		}
		tvGate1.setText(curInfo.getGates().get(0).getGateName());
		tvGate2.setText(curInfo.getGates().get(1).getGateName());
		tvGate3.setText(curInfo.getGates().get(2).getGateName());
		
		int score1 = curInfo.getGates().get(0).getScore();
		int score2 = curInfo.getGates().get(1).getScore();
		
		btnAgain.setText(getString(R.string.replay));
		// Below the pass mark only replay is offered: continue is hidden, the again button gets
		// the large background and the page gets the failed background.
		if(currentScore < GateInfo.passScore) {
			btnContinue.setVisibility(View.GONE);
			btnAgain.setBackgroundResource(R.drawable.result_bottom_again_big);
			layout_result.setBackgroundResource(R.drawable.result_bg_failed);
		}else {
			btnContinue.setVisibility(View.VISIBLE);
			btnContinue.setText("继续闯关");
		}
		
		if(score1 >= GateInfo.goodScore) {
			tvScore1.setBackgroundResource(R.drawable.result_gate_great);
		}else {
			tvScore1.setBackgroundResource(R.drawable.result_gate_good);
		}
		
		if(score2 >= GateInfo.goodScore) {
			tvScore2.setBackgroundResource(R.drawable.result_gate_great);
		}else {
			tvScore2.setBackgroundResource(R.drawable.result_gate_good);
		}
		
		// Three bands, say with a pass mark of 60 and a good mark of 80: 85 gives great, 70 gives
		// good, and 50 shows the text "50" on the bad badge.
		if(currentScore >= GateInfo.goodScore) {
			tvScore3.setBackgroundResource(R.drawable.result_gate_great);
		}else if(currentScore >= GateInfo.passScore){
			tvScore3.setBackgroundResource(R.drawable.result_gate_good);
		}else {
			tvScore3.setText(currentScore+"");
			tvScore3.setBackgroundResource(R.drawable.result_gate_bad);
		}
	}

	//提交分数
	private void pushScore() {
		// Uploads only when the run passes and beats the stored score. For example, with 70
		// stored, 65 or 70 logs and skips. gateInfo is updated before the request so the submitted
		// object carries the new score.
		if (currentScore >= GateInfo.passScore && currentScore > gateInfo.getScore()) {
			gateInfo.setScore(currentScore);
			loadControl.showLoading();
			Request21Info.getInstance(getActivity()).submitScore(gateInfo, classId, new RequestFinishListener() {					
				@Override
				public void onRequesFinish() {
					loadControl.dismissLoading();
					Logger.i(TAG, "[pushScore]: request finish!");
				}
			});
		}else {
			Logger.i(TAG, "The current score <= last score, not push score----"+currentScore);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The codes are interpreted by the listener. This method only picks 1, 2 or 3 by the
		// tapped view id.
		switch (v.getId()) {
		case R.id.result_btnAgain:
			if(mListener != null){
				mListener.countResult(gateInfo, 1);
			}
			break;
		case R.id.result_btnContinue://NEXT
			if(mListener != null){
				mListener.countResult(null, 3);
			}
			break;
		case R.id.bt_left://返回
			if (mListener != null) {
				mListener.countResult(null, 2);
			}
			break;
		}
	}
	private void saveListenRecord() {
		ListenRecordStatistics.saveListenRecordTime(getActivity());
	}
	
	private void saveGateOperation() {
		// Same pass condition as the first half of the check in pushScore, so failing runs leave
		// no gate operation record.
		if (currentScore >= GateInfo.passScore) {
			GateOperationStatistics.saveGateOperate(getActivity(), gateInfo);
		}
	}

	@Override
	public void onTaskGetAnimationFinish(int classId) {
	}
	@Override
	public void onTaskFinishAnimation(ArrayList<String> strList) {
		// A null or empty list plays no animation.
		if (strList != null && !strList.isEmpty()) {
			TaskFinishAnimation.showTaskFinishAnimation(strList, tv_taskInfo);
		}
	}
}
