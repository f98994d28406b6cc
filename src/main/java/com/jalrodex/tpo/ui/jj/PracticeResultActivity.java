/*
 * Shows the outcome of one practice round for a question. The score and the mode in NAME arrive in
 * the launching intent. The screen draws a progress ring, or per-mode badges for BEISONG. The
 * score is stored locally and uploaded when no record exists or when it beats the stored one for
 * that mode. onCreate must run initView before showText and shouldCommitScore, since both use the
 * views and the loading dialog it creates. Buttons and the back key end the activity with a result
 * code telling the launcher to retry, move on within the question, or open the next group fetched
 * by nextGroup.
 */
package com.jalrodex.tpo.ui.jj;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastInfo;
import com.jalrodex.tpo.entiy.JJForecastScore;
import com.jalrodex.tpo.requestData.JJRequestForcastData;
import com.jalrodex.tpo.tools.CallBackInterface;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.Map;

public class PracticeResultActivity extends FragmentActivity implements View.OnClickListener {

	public String TAG = "PracticeResultActivity";

	/**
	 * Mode values double as indexes into names: GENDU 0, FUSHU 1, BEISONG 2.
	 */
	public static final int FUSHU = 1;
	public static final int BEISONG = 2;

	public static final int GENDU = 0;

	/**
	 * Outcome bands chosen by getMode from the score; all are negative, unlike a 0–100 score.
	 */
	public static final int FAIL = -10;
	public static final int SUCCESS = -100;
	public static final int PRIZE = -1000;

	private int MODE;
	private int NAME;
	private String[] names = { "跟读", "复述", "背诵" };

	/**
	 * Result codes read by the launching screen: RESULT_CODE carries isNext, RESULT_NEXT carries
	 * the next group's data, and RESULT_BACK carries nothing.
	 */
	public static int RESULT_CODE = 1024;
	public static int RESULT_NEXT = 1023;
	public static int RESULT_BACK = 1025;
	private RoundProgressBar rpb_progress;
	private Button btnBack;
	private Button btnAgain;
	private Button btnContinue;
	private TextView tvTitle;
	private RelativeLayout layout_result;

	private LinearLayout layout_course;
	private LinearLayout layout_gate;
	private TextView tvGate1, tvGate2, tvGate3;
	private TextView tvScore1, tvScore2, tvScore3;

	private JJRequestForcastData request;
	private ArrayList<JJClassInfo> listCourse = null;
	private int score;
	private int questionId;
	private LoadingControl loadControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_result);
		// Missing extras default to GENDU, question 0 and score 0, and a score of 0 falls in the
		// FAIL band.
		NAME = getIntent().getIntExtra("NAME", GENDU);
		questionId = getIntent().getIntExtra("questionId", 0);
		score = getIntent().getIntExtra("score", 0);

		// The course list is used only by nextGroup to find the next group.
		listCourse = getIntent().getParcelableArrayListExtra("classList");
		MODE = getMode(score);

		initTitle();
		initView();
		showText();

		saveListenRecord();
		// request must exist before shouldCommitScore, which uploads through it.
		request = new JJRequestForcastData(this);
		shouldCommitScore();
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.result_title);
		this.btnBack = (Button) layout_title.findViewById(R.id.bt_left);
		this.tvTitle = (TextView) layout_title.findViewById(R.id.title_content);
		btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		btnBack.setOnClickListener(this);
		Button btnRightin = (Button) layout_title.findViewById(R.id.bt_right);
		btnRightin.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		layout_result = (RelativeLayout) findViewById(R.id.result_layout);
		rpb_progress = (RoundProgressBar) findViewById(R.id.result_round_progress);
		btnAgain = (Button) findViewById(R.id.result_btnAgain);
		btnContinue = (Button) findViewById(R.id.result_btnContinue);

		layout_course = (LinearLayout) findViewById(R.id.result_course_layout);
		layout_gate = (LinearLayout) findViewById(R.id.result_gate_layout);
		tvGate1 = (TextView) findViewById(R.id.result_gate_name1);
		tvGate2 = (TextView) findViewById(R.id.result_gate_name2);
		tvGate3 = (TextView) findViewById(R.id.result_gate_name3);
		tvScore1 = (TextView) findViewById(R.id.result_gate_score1);
		tvScore2 = (TextView) findViewById(R.id.result_gate_score2);
		tvScore3 = (TextView) findViewById(R.id.result_gate_score3);

		loadControl = new LoadingControl(this, "正在上传数据...");
		loadControl.setCancel(false);
		rpb_progress.setCricleProgressColor(Color.argb(255, 55, 155, 252));
		rpb_progress.setTextColor(Color.rgb(55, 155, 252));
		rpb_progress.setTextSize(63);
		rpb_progress.setCricleColor(Color.argb(255, 255, 255, 255)); // 设置圆环底色颜色
		rpb_progress.setTextIsDisplayable(true); // 显示内容
		rpb_progress.setMax(100); // 设置进度最大值
		btnAgain.setOnClickListener(this);
		btnContinue.setOnClickListener(this);

	}

	/**
	 * Below 80 is FAIL, 80–89 is SUCCESS, and 90 or more is PRIZE; for example, 85 gives SUCCESS.
	 */
	private int getMode(int score) {
		return score < 80 ? FAIL : score < 90 ? SUCCESS : PRIZE;
	}

	private void showText() {
		// The continue button names the next mode in sequence, so after GENDU it shows the FUSHU
		// name; after BEISONG it offers continued practice instead.
		if (NAME == GENDU) {
			btnContinue.setText("开始" + names[NAME + 1]);
		} else if (NAME == FUSHU) {
			btnContinue.setText("开始" + names[NAME + 1]);
		} else {
			btnContinue.setText("继续练习");
		}

		// A failing score hides continue so that only retry remains, and switches retry to its
		// large background.
		if (score < 80) {
			btnContinue.setVisibility(View.GONE);
			btnAgain.setBackgroundResource(R.drawable.result_bottom_again_big);
			layout_result.setBackgroundResource(R.drawable.result_bg_failed);
		} else {
			btnContinue.setVisibility(View.VISIBLE);
		}
		btnAgain.setText("重新" + names[NAME]);
		// The title shows the current group number kept in QuestionMemory.INDEX.
		tvTitle.setText("预测 " + QuestionMemory.INDEX + " - " + names[NAME]);

		if (NAME == BEISONG) {
			showCourse();
		} else {
			showGate();
		}

	}

	/**
	 * Modes other than BEISONG show one ring filled to the score, greyed when the score is below
	 * 80.
	 */
	private void showGate() {
		layout_gate.setVisibility(View.VISIBLE);
		layout_course.setVisibility(View.GONE);
		if (score < 80) {
			rpb_progress.setCricleProgressColor(Color.argb(255, 118, 118, 118)); // 设置圆环颜色
			rpb_progress.setTextColor(Color.rgb(118, 118, 118));
		}
		rpb_progress.setProgress(score);
	}

	/**
	 * BEISONG shows a badge per mode. The first two come from the stored record (great at 90 or
	 * more, otherwise good). The third comes from this round's score, and its text is set to the
	 * number only when the score is below 80.
	 */
	private void showCourse() {
		layout_gate.setVisibility(View.GONE);
		layout_course.setVisibility(View.VISIBLE);

		JJForecastScore dataScore = JJForecastDao.getInstanse().getScoreByQuestion(questionId);
		tvGate1.setText(names[GENDU]);
		tvGate2.setText(names[FUSHU]);
		tvGate3.setText(names[BEISONG]);
		// Without a stored record, the first two badges keep their layout defaults.
		if (dataScore != null) {
			if (dataScore.getScore1() >= 90) {
				tvScore1.setBackgroundResource(R.drawable.result_gate_great);
			} else {
				tvScore1.setBackgroundResource(R.drawable.result_gate_good);
			}

			if (dataScore.getScore2() >= 90) {
				tvScore2.setBackgroundResource(R.drawable.result_gate_great);
			} else {
				tvScore2.setBackgroundResource(R.drawable.result_gate_good);
			}
		}

		if (score >= 90) {
			tvScore3.setBackgroundResource(R.drawable.result_gate_great);
		} else if (score >= 80) {
			tvScore3.setBackgroundResource(R.drawable.result_gate_good);
		} else {
			tvScore3.setText("" + score);
			tvScore3.setBackgroundResource(R.drawable.result_gate_bad);
		}
	}

	/**
	 * Compares this round's score with the stored record's slot for the current mode and writes
	 * only a strict improvement. For example, a stored score2 of 70 and a FUSHU score of 85
	 * updates the slot to 85, while a score of 70 or lower changes nothing and uploads nothing.
	 * With no stored record, a new one is inserted and uploaded.
	 */
	private void shouldCommitScore() {
		boolean isSubmit = false;
		JJForecastScore dataScore = JJForecastDao.getInstanse().getScoreByQuestion(questionId);
		if (NAME == GENDU) {
			if (dataScore != null && score > dataScore.getScore1()) {
				isSubmit = true;
				dataScore.setScore1(score);
			}
		} else if (NAME == FUSHU) {
			if (dataScore != null && score > dataScore.getScore2()) {
				isSubmit = true;
				dataScore.setScore2(score);
			}
		} else if (NAME == BEISONG) {
			if (dataScore != null && score > dataScore.getScore3()) {
				isSubmit = true;
				dataScore.setScore3(score);
			}
		}

		// The loading dialog opened here is closed by the upload callback.
		if (dataScore == null || isSubmit) {
			loadControl.showLoading();
			if (dataScore == null) {
				dataScore = new JJForecastScore();
				dataScore.setQuestionId(questionId);
				// saveScore fills the new record's slots before it is flagged local and inserted.
				saveScore(dataScore);
				dataScore.setIsLocal(1);
				JJForecastDao.getInstanse().insertScore(dataScore);
			} else {
				JJForecastDao.getInstanse().update(dataScore);
			}
			submitScores(dataScore);
		}

	}

	/**
	 * Sets the current mode's slot to the score and zeroes the other two; a NAME outside the three
	 * modes leaves every slot untouched.
	 */
	private void saveScore(JJForecastScore dataScore) {
		if (NAME == GENDU) {
			dataScore.setScore1(score);
			dataScore.setScore2(0);
			dataScore.setScore3(0);
		} else if (NAME == FUSHU) {
			dataScore.setScore1(0);
			dataScore.setScore2(score);
			dataScore.setScore3(0);
		} else if (NAME == BEISONG) {
			dataScore.setScore1(0);
			dataScore.setScore2(0);
			dataScore.setScore3(score);
		}
	}

	/**
	 * Callback status 0 means the upload failed and 1 means it succeeded; only these two values
	 * close the loading dialog.
	 */
	private void submitScores(JJForecastScore score) {
		request.submitScores(score, new CallBackInterface() {
			@Override
			public Object callBack(Object... obj) {
				int result = (Integer) obj[0];
				switch (result) {
				case 0:
					loadControl.dismissLoading();
					CommonTools.showShortToast(PracticeResultActivity.this, "上传分数失败，请检查网络连接");
					break;
				case 1:
					loadControl.dismissLoading();
					CommonTools.showShortToast(PracticeResultActivity.this, "上传成功！");
					break;
				}
				return null;
			}
		});
	}

	/**
	 * Each branch finishes with a result code for the launcher. Retry sends isNext false and
	 * continue sends isNext true, except in BEISONG, where continue moves to the next group
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		Intent backIntent = new Intent();
		switch (v.getId()) {
			case R.id.bt_left:
				setResult(RESULT_BACK, backIntent);
				finish();
				break;
			case R.id.result_btnAgain:
				backIntent.putExtra("isNext", false);
				setResult(RESULT_CODE, backIntent);
				finish();
				break;
			case R.id.result_btnContinue:
				if (NAME == BEISONG) {
					nextGroup();
				} else {
					backIntent.putExtra("isNext", true);
					setResult(RESULT_CODE, backIntent);
					Logger.v(TAG, "setResult RESULT_CODE");
					finish();
				}
				break;
		}
	}

	/**
	 * INDEX is used directly as a list position, so it addresses the entry after the current group
	 * number; for example, INDEX 2 loads listCourse.get(2) and becomes 3 on success. When INDEX
	 * already equals or exceeds the list size, only a toast is shown.
	 */
	private void nextGroup() {
		// Captured before the request, so the callback works with the value at click time.
		final int index = QuestionMemory.INDEX;
		if (index >= listCourse.size()) {
			CommonTools.showShortToast(this, "已是最后一组");
		} else {
			int questionId = listCourse.get(index).getQuestionId();
			loadControl.setProMessage("正在请求数据，请稍候...");
			loadControl.showLoading();
			request.setCallBack(new CallBackInterfaceZdy() {

				@Override
				public Object callBack(Object... obj) {
					loadControl.dismissLoading();
					int result = (Integer) obj[0];
					// Here status 0 means success, the opposite of the upload callback; any other
					// status only closes the dialog and stays on this screen.
					if (result == 0) {
						Map<String, Object> map = ((Map<String, Object>) obj[1]);
						ArrayList<JJForecastInfo>  forecasts = (ArrayList<JJForecastInfo>) map.get("ForecastInfo");
						// Only the first returned forecast is passed on.
						JJForecastInfo forecastInfo = forecasts.get(0);
						QuestionMemory.INDEX = index + 1;

						// The launching intent is reused to carry the result, so its original
						// extras travel back alongside the new bundle.
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						bundle.putInt("index", index + 1);
						bundle.putParcelable("ForecastInfo", forecastInfo);
						bundle.putParcelableArrayList("classList", listCourse);
						bundle.putSerializable("sentenceList", forecastInfo.getQuestions());
						intent.putExtras(bundle);
						intent.putExtras(bundle);
						setResult(RESULT_NEXT, intent);
						finish();
					}
					return null;
				}
			});
			request.getForcastQuestion(questionId);
		}
	}

	/**
	 * Persists the listen and record times accumulated in ListenRecordStatistics as soon as the
	 * result screen opens.
	 */
	private void saveListenRecord() {
		ListenRecordStatistics.saveListenRecordTime(this);
		Logger.v(TAG, "" + ListenRecordStatistics.recordSecTime);
		Logger.v(TAG, "" + ListenRecordStatistics.listenSecTime);
	}

	/**
	 * The back key ends the screen like the title's back button, with RESULT_BACK.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backIntent = new Intent();
			setResult(RESULT_BACK, backIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
