/*
 * Shows the outcome of one practice stage and routes the learner onward. The stage (NAME: 0
 * follow-reading, 1 retelling, 2 recitation) and a 0–100 score arrive as intent extras. The score
 * picks a FAIL, SUCCESS or PRIZE mode that drives the colours, face image, texts and which buttons
 * show. Each score is written to the QuestionMemory slot for its stage. After the recitation
 * stage, the best per-stage scores are merged into the stored record and passed to
 * JJRequestForcastData.submitScores. Button clicks set an "isNext" result for the calling fragment
 * and close the screen.
 */
package com.jalrodex.tpo.jj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpo.jj.R;
import com.jalrodex.tpo.jj.callback.JJCallBackInterface;
import com.jalrodex.tpo.jj.database.JJScoreQuestionDao;
import com.jalrodex.tpo.jj.model.JJScoreQuestion;
import com.jalrodex.tpo.jj.request.JJRequestForcastData;
import com.jalrodex.tpo.jj.widget.ResultFace;
import com.jalrodex.tpo.tool.log.Logger;

public class PracticeResultActivity extends FragmentActivity implements View.OnClickListener {

	private TextView title, result, resultWords;
	private ResultFace face;

	private LinearLayout success,middle;
	private Button failPraAgain, sucPraAgain, sucPraNext;
	private int score;// 百分制
	/**
	 * One of FAIL, SUCCESS or PRIZE, fixed in onCreate by getMode.
	 */
	private int MODE;

	public static final int SUCCESS = -100;
	public static final int PRIZE = -1000;
	public static final int FAIL = -10;

	/**
	 * Stage code from the "NAME" extra, used directly as an index into names, so it must be 0, 1
	 * or 2.
	 */
	private int NAME;
	public static final int GENDU = 0;
	public static final int FUSHU = 1;
	public static final int BEISONG = 2;
	private String[] names = { "跟读", "复述", "背诵" };
	/**
	 * Result code the practice fragments compare against in onActivityResult to recognise a reply
	 * from this screen.
	 */
	public static int RESULT_CODE = 1024;
	public String TAG = "PracticeResultActivity";
	private JJRequestForcastData request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_practice_result);
		NAME = getIntent().getIntExtra("NAME", GENDU);
		score = getIntent().getIntExtra("score", 0);
		MODE = getMode(score);
		// Runs before shouldCommitScore so the current stage's score is already in QuestionMemory
		// when the merge reads it.
		saveScore();
		initView();
		initEvents();
		showRightView();
		showRightText();
		request = new JJRequestForcastData(this,true);
		// Needs request, which is created on the line above, because submitScores uses it.
		shouldCommitScore();

	}

	/**
	 * Thresholds: below 80 fails, 80–89 passes, 90 and up earns the prize. For example, 85 gives
	 * SUCCESS and 90 gives PRIZE.
	 */
	private int getMode(int score) {
		if (score < 80) {
			return FAIL;
		} else if (score < 90) {
			return SUCCESS;
		} else {
			return PRIZE;
		}
	}

	private void saveScore() {
		if (NAME == GENDU) {
			QuestionMemory.SCORE1 = score;
		} else if (NAME == FUSHU) {
			QuestionMemory.SCORE2 = score;
		} else if (NAME == BEISONG) {
			QuestionMemory.SCORE3 = score;
		}
	}

	/**
	 * Only the recitation stage commits. For each stage the stored score is raised to the session
	 * score when higher: stored 70 and session 85 saves 85, while stored 90 and session 85 keeps
	 * 90. The record is then written back and submitted.
	 */
	private void shouldCommitScore() {
		if (NAME == BEISONG) {
			JJScoreQuestion dataScore = JJScoreQuestionDao.getInstanse(this).findQuestionScore(
					QuestionMemory.QUESTION_ID);
			if (QuestionMemory.SCORE1 > dataScore.getScore1()) {
				dataScore.setScore1(QuestionMemory.SCORE1);
			}
			if (QuestionMemory.SCORE2 > dataScore.getScore2()) {
				dataScore.setScore2(QuestionMemory.SCORE2);
			}
			if (QuestionMemory.SCORE3 > dataScore.getScore3()) {
				dataScore.setScore3(QuestionMemory.SCORE3);
			}
			JJScoreQuestionDao.getInstanse(this).update(dataScore);
			submitScores(dataScore);
		}
	}

	private void submitScores(JJScoreQuestion score){
		request.submitScores(score, new JJCallBackInterface() {
			
			@Override
			public Object callBack(Object... obj) {
				int result = (Integer) obj[0];
				switch (result) {
				default:
					break;
				}
				return null;
			}
		});
	}
	
	/**
	 * The score text repeats getMode's thresholds. failPraAgain shows only in FAIL mode and
	 * sucPraAgain otherwise, so only the visible retry button is labelled.
	 */
	private void showRightText() {
		title.setText("预测 " + QuestionMemory.INDEX + "- " + names[NAME]);
		if (score < 80) {
			resultWords.setText(names[NAME] + "未通关哦！");
		} else if (score < 90) {
			resultWords.setText(names[NAME] + "已通关！");
		} else {
			resultWords.setText("得分最高哦！");
		}
		if (MODE == FAIL) {
			failPraAgain.setText("重新" + names[NAME]);
		} else {
			sucPraAgain.setText("重新" + names[NAME]);
		}
		// For stages 0 and 1 the next button names the following stage through names[NAME + 1];
		// after recitation there is no next stage, so it offers to continue practising.
		if (NAME == GENDU) {
			sucPraNext.setText("开始" + names[NAME + 1]);
		} else if (NAME == FUSHU) {
			sucPraNext.setText("开始" + names[NAME + 1]);
		} else {
			sucPraNext.setText("继续练习");
		}
	}

	private void initEvents() {
		failPraAgain.setOnClickListener(this);
		sucPraAgain.setOnClickListener(this);
		sucPraNext.setOnClickListener(this);
	}

	/**
	 * SUCCESS and PRIZE share the blue scheme and differ only in the face image; FAIL uses red and
	 * hides the success button group.
	 */
	private void showRightView() {
		if (MODE == FAIL) {
			middle.setBackgroundResource(R.color.red_ea);
			face.setFace(R.drawable.image_12);
			face.setArcPaintColor(getResources().getColor(R.color.red_dc));
			face.setCirclePaintColor(getResources().getColor(R.color.red_ea));
			failPraAgain.setVisibility(View.VISIBLE);
			success.setVisibility(View.GONE);
			result.setTextColor(getResources().getColor(R.color.red_ce));
		} else if (MODE == SUCCESS) {
			middle.setBackgroundResource(R.color.blue_92);
			face.setFace(R.drawable.image_13);
			face.setArcPaintColor(getResources().getColor(R.color.blue_6c));
			face.setCirclePaintColor(getResources().getColor(R.color.blue_92));
			failPraAgain.setVisibility(View.GONE);
			success.setVisibility(View.VISIBLE);
			result.setTextColor(getResources().getColor(R.color.blue_5d));
		} else {
			middle.setBackgroundResource(R.color.blue_92);
			face.setFace(R.drawable.image_14);
			face.setArcPaintColor(getResources().getColor(R.color.blue_6c));
			face.setCirclePaintColor(getResources().getColor(R.color.blue_92));
			failPraAgain.setVisibility(View.GONE);
			success.setVisibility(View.VISIBLE);
			result.setTextColor(getResources().getColor(R.color.blue_5d));
		}
		face.setPercent(score);
		// The score is shown as a percentage, e.g. 85 becomes 85%.
		result.setText(score + "%");
	}

	private void initView() {
		title = (TextView) findViewById(R.id.pra_title);
		face = (ResultFace) findViewById(R.id.face);
		result = (TextView) findViewById(R.id.result);
		resultWords = (TextView) findViewById(R.id.result_words);
		failPraAgain = (Button) findViewById(R.id.fail_pra_again);
		sucPraAgain = (Button) findViewById(R.id.succ_pra_again);
		sucPraNext = (Button) findViewById(R.id.succ_pra_next);
		middle = (LinearLayout) findViewById(R.id.middle);
		success = (LinearLayout) findViewById(R.id.success);
	}

	@Override
	public void onClick(View v) {
		// Every branch ends in finish below. The retry buttons return isNext false so the fragment
		// resets, while next returns true.
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.fail_pra_again:
			data.putExtra("isNext", false);
			setResult(RESULT_CODE, data);
			break;
		case R.id.succ_pra_again:
			data.putExtra("isNext", false);
			setResult(RESULT_CODE, data);
			break;
		case R.id.succ_pra_next:
			// After recitation, next opens ForecastActivity instead of setting a result, so the
			// calling fragment receives no RESULT_CODE reply and does not reset.
			if (NAME == BEISONG) {
				Intent intent = new Intent(this, ForecastActivity.class);
				startActivity(intent);
			} else {
				data.putExtra("isNext", true);
				setResult(RESULT_CODE, data);
				Logger.v(TAG, "setResult RESULT_CODE");
			}
			break;
		}
		finish();
		Logger.v(TAG, "PracticeResultActivity finish");
	}
}
