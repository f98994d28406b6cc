/*
 * Runs a three-stage practice screen for one forecast item: a follow-speak stage, a repeat stage
 * and a recite stage, each shown as a fragment swapped into one content container. onCreate reads
 * the screen width, wires the title bar and the three tabs, builds the fragments and shows stage
 * one, then loads the forecast, sentence list, course list and index from the launching intent and
 * pushes them into the fragments. Tabs two and three open only when this question's stored score
 * for the previous stage is at least 80, and every stage switch or exit waits for a confirming
 * dialog. A result from PracticeResultActivity either reloads everything for the next item or
 * closes this screen.
 */
package com.jalrodex.tpo.ui.jj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastInfo;
import com.jalrodex.tpo.entiy.JJForecastQuestion;
import com.jalrodex.tpo.entiy.JJForecastScore;
import com.jalrodex.tpo.tools.ListenRecordStatistics;

import java.io.File;
import java.util.ArrayList;

public class ForecastDetailActivity extends FragmentActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvTitle;

	private TextView tvGate1;
	private TextView tvGate2;
	private TextView tvGate3;
	private LinearLayout layout_Gate1;
	private LinearLayout layout_Gate2;
	private LinearLayout layout_Gate3;

	private FollowSpeakFragment fsFragment;
	private ReciteFragment reciteFragment;
	private RepeatFragment repeatFragment;

	private ArrayList<JJClassInfo> listCourse = null;
	private ArrayList<JJForecastQuestion> sentenceList;
	private JJForecastInfo forecast;

	private int index;

	/**
	 * Display width in pixels, read once in onCreate; the active tab gets w / 2 and the other two
	 * w / 4 each.
	 */
	private int w;

	private long lastClickTime;

	private LoadingControl loadControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_forecast_detail);

		// Must be read before initFragments, because showLevelOneFragment sizes the tabs from w;
		// read later, every tab would get width 0.
		w = getWindowManager().getDefaultDisplay().getWidth();

		initTitle();

		initTab();

		// Runs after initTab because showLevelOneFragment styles the tab views, and before
		// initData, so stage one is shown first and gets its sentence list from updateView.
		initFragments();

		initData();

		updateView();

	}

	private void initTitle() {
		View layout_title = this.findViewById(R.id.jj_title);
		btnBack = (Button) layout_title.findViewById(R.id.bt_left);
		tvTitle = (TextView) layout_title.findViewById(R.id.title_content);

		btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		btnBack.setOnClickListener(this);
		Button btnMore = (Button) layout_title.findViewById(R.id.bt_right);
		btnMore.setVisibility(View.INVISIBLE);

		loadControl = new LoadingControl(this, "正在请求数据，请稍候...");
		loadControl.setCancel(false);
	}

	private void initTab() {
		View layout_tab = this.findViewById(R.id.jj_tab);
		layout_Gate1 = (LinearLayout) layout_tab.findViewById(R.id.layout_Gate1);
		layout_Gate2 = (LinearLayout) layout_tab.findViewById(R.id.layout_Gate2);
		layout_Gate3 = (LinearLayout) layout_tab.findViewById(R.id.layout_Gate3);

		tvGate1 = (TextView) layout_tab.findViewById(R.id.tvGate1);
		tvGate2 = (TextView) layout_tab.findViewById(R.id.tvGate2);
		tvGate3 = (TextView) layout_tab.findViewById(R.id.tvGate3);

		layout_Gate1.setOnClickListener(this);
		layout_Gate2.setOnClickListener(this);
		layout_Gate3.setOnClickListener(this);
	}

	private void initFragments() {
		fsFragment = new FollowSpeakFragment();
		reciteFragment = new ReciteFragment();
		repeatFragment = new RepeatFragment();

		showLevelOneFragment();
	}

	private void initData() {

		// The same four keys are read again from the returned intent in onActivityResult.
		listCourse = getIntent().getExtras().getParcelableArrayList("classList");
		forecast = getIntent().getExtras().getParcelable("ForecastInfo");
		sentenceList = (ArrayList<JJForecastQuestion>) getIntent().getExtras().getSerializable("sentenceList");

		index = getIntent().getExtras().getInt("index");
	}

	private void updateView() {

		// The title is the prefix plus the index, so index 3 shows "预测3".
		tvTitle.setText("预测" + index);

		TextView praContent = (TextView) findViewById(R.id.practice_content);

		// Without a forecast or sentence list, only the title changes and the fragments keep their
		// previous data.
		if (forecast != null && sentenceList != null) {

			praContent.setText(forecast.getContent());

			fsFragment.setList(sentenceList);
			fsFragment.updateQuestion();

			reciteFragment.setList(sentenceList);
			// Only the recite fragment is given the course list.
			reciteFragment.setListCourse(listCourse);
			reciteFragment.updateQuestion();

			repeatFragment.setList(sentenceList);
			repeatFragment.updateQuestion();

		}

	}

	public void showLevelOneFragment() {

		// The active tab is w / 2 wide with a highlighted background, white text and an icon; the
		// other two are w / 4 with grey text. For w = 1080 this gives 540, 270 and 270 pixels, all
		// 130 pixels high.
		layout_Gate1.setLayoutParams(new LinearLayout.LayoutParams(w / 2, 130, 1));
		layout_Gate1.setBackgroundResource(R.drawable.jj_gate1);
		tvGate1.setTextColor(Color.rgb(255, 255, 255));
		Drawable drawable = getResources().getDrawable(R.drawable.jj_gate1_eye);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvGate1.setCompoundDrawables(drawable, null, null, null);

		layout_Gate2.setLayoutParams(new LinearLayout.LayoutParams(w / 4, 130, 1));
		layout_Gate2.setBackgroundResource(R.drawable.jj_gate);
		tvGate2.setTextColor(Color.rgb(175, 175, 175));

		layout_Gate3.setLayoutParams(new LinearLayout.LayoutParams(w / 4, 130, 1));
		layout_Gate3.setBackgroundResource(R.color.transparent);
		tvGate3.setTextColor(Color.rgb(175, 175, 175));

		// replace removes whatever fragment is in R.id.content and puts this one there under the
		// given tag.
		showFragment(fsFragment, "gendu");
	}

	public void showLevelTwoFragment() {

		layout_Gate1.setLayoutParams(new LinearLayout.LayoutParams(w / 4, 130, 1));
		layout_Gate1.setBackgroundResource(R.color.transparent);
		tvGate1.setTextColor(Color.rgb(175, 175, 175));

		layout_Gate2.setLayoutParams(new LinearLayout.LayoutParams(w / 2, 130, 1));
		layout_Gate2.setBackgroundResource(R.drawable.jj_gate2);
		tvGate2.setTextColor(Color.rgb(255, 255, 255));
		Drawable drawable = getResources().getDrawable(R.drawable.jj_gate2_cassette);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvGate2.setCompoundDrawables(drawable, null, null, null);

		layout_Gate3.setLayoutParams(new LinearLayout.LayoutParams(w / 4, 130, 1));
		layout_Gate3.setBackgroundResource(R.color.transparent);
		tvGate3.setTextColor(Color.rgb(175, 175, 175));

		// A fresh RepeatFragment is built on every entry to stage two, so its state restarts.
		// Stages one and three reuse their existing fragments.
		repeatFragment = new RepeatFragment();
		repeatFragment.setList(sentenceList);
		repeatFragment.updateQuestion();

		showFragment(repeatFragment, "fushu");
	}

	public void showLevelThreeFragment() {

		layout_Gate1.setLayoutParams(new LinearLayout.LayoutParams(w / 4, 130, 1));
		layout_Gate1.setBackgroundResource(R.drawable.jj_gate);
		tvGate1.setTextColor(Color.rgb(175, 175, 175));

		layout_Gate2.setLayoutParams(new LinearLayout.LayoutParams(w / 4, 130, 1));
		layout_Gate2.setBackgroundResource(R.color.transparent);
		tvGate2.setTextColor(Color.rgb(175, 175, 175));

		layout_Gate3.setLayoutParams(new LinearLayout.LayoutParams(w / 2, 130, 1));
		layout_Gate3.setBackgroundResource(R.drawable.jj_gate3);
		tvGate3.setTextColor(Color.rgb(255, 255, 255));
		Drawable drawable = getResources().getDrawable(R.drawable.jj_gate3_head);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvGate3.setCompoundDrawables(drawable, null, null, null);

		showFragment(reciteFragment, "beisong");
	}

	private void showFragment(Fragment f, String name) {
		FragmentManager fm = getSupportFragmentManager();
		// No back-stack entry is added, so the back key never steps between stages; onKeyDown
		// handles it instead.
		fm.beginTransaction().replace(R.id.content, f, name).commit();
	}

	@Override
	public void onClick(View v) {
		
		int vid = v.getId();

		switch (vid) {
		// Stage one is always open, but switching to it still needs confirmation.
		case R.id.layout_Gate1:
			showChangeDialog(R.id.layout_Gate1);
			break;
		case R.id.layout_Gate2:
			// Stage two opens only if this question has a stored score record with score1 at least
			// 80. A score of 80 unlocks it, while 79 or no record shows the locked notice.
			JJForecastScore dataScore = JJForecastDao.getInstanse().getScoreByQuestion(forecast.getQuestionId());
			if (dataScore != null) {
				if (dataScore.getScore1() >= 80) {
					showChangeDialog(R.id.layout_Gate2);
				} else {
					showLockedDialog();
				}
			} else {
				showLockedDialog();
			}
			break;
		case R.id.layout_Gate3:
			// Same gate for stage three, but it checks score2 instead.
			JJForecastScore dataScore2 = JJForecastDao.getInstanse().getScoreByQuestion(forecast.getQuestionId());
			if (dataScore2 != null) {
				if (dataScore2.getScore2() >= 80) {
					showChangeDialog(R.id.layout_Gate3);
				} else {
					showLockedDialog();
				}
			} else {
				showLockedDialog();
			}
			break;
		// bt_left is the title bar's back button, which gets this listener in initTitle.
		case R.id.bt_left:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The stage switch runs only from the confirm button. The view id captured here chooses which
	 * show method runs, and cancel keeps the current stage.
	 */
	private void showChangeDialog(final int vid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (vid) {
				case R.id.layout_Gate1:
					showLevelOneFragment();
					break;
				case R.id.layout_Gate2:
					showLevelTwoFragment();
					break;
				case R.id.layout_Gate3:
					showLevelThreeFragment();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void showLockedDialog()
    {
		// A one-button notice whose listener does nothing, so pressing it just closes the dialog.
		new AlertDialog.Builder(this).setMessage("关卡未解锁")
            .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialoginterface, int i)
                {
                }
            })
            .show();
    }

	/**
	 * Shared by the title back button and the hardware back key. On confirm it saves listening
	 * time, sets result code 2 and finishes.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Runs before finish, so the listening time is recorded whenever the user confirms
				// leaving this screen.
				ListenRecordStatistics.saveListenRecordTime(ForecastDetailActivity.this);

				ForecastDetailActivity.this.setResult(2);
				finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Deletes each regular file under the given path, recursing into subdirectories; the
	 * directories themselves are left in place. A path that does not exist is only logged.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}

			else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}

		else {
			Logger.e("audioDir", "文件不存在！" + "\n");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open unless the exit dialog is
		// confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_NEXT carries the next item's data in the same extras keys used by initData.
		if (resultCode == PracticeResultActivity.RESULT_NEXT) {
			Bundle b = data.getExtras();
			listCourse = b.getParcelableArrayList("classList");
			forecast = b.getParcelable("ForecastInfo");
			sentenceList = (ArrayList<JJForecastQuestion>) b.getSerializable("sentenceList");

			index = b.getInt("index");

			// Pushes the new data into the fragments already held, and the title shows the new
			// index.
			updateView();

			// Clears the three static scores in QuestionMemory to 0 before the next item starts.
			QuestionMemory.SCORE1 = 0;
			QuestionMemory.SCORE2 = 0;
			QuestionMemory.SCORE3 = 0;

			// A new follow-speak fragment is built so stage one restarts with fresh state.
			// showLevelOneFragment then resets the tabs and swaps it into view.
			fsFragment = new FollowSpeakFragment();
			fsFragment.setList(sentenceList);
			fsFragment.updateQuestion();

			showLevelOneFragment();
		} else if (resultCode == PracticeResultActivity.RESULT_BACK) {
			// Passes result code 2 up and closes without the exit dialog, using the same code as a
			// confirmed exit.
			this.setResult(2);
			finish();
		}

	}

}
