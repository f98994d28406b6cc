/*
 * Hosts the three-stage practice screen for one forecast. The follow-speak, repeat and recite
 * fragments share one container, only one is visible at a time, and the progress bar level matches
 * the visible stage. onCreate binds the views, wires the back button, attaches or recovers the
 * fragments, then reads the serialized sentence list from the intent extras and hands it to each
 * fragment. Leaving through the back button or the back key goes through a confirmation dialog.
 * ReciteFragment calls deleteFile to clear recorded audio.
 */
package com.jalrodex.tpo.jj.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.jj.R;
import com.jalrodex.tpo.jj.model.JJForcastQuestion;
import com.jalrodex.tpo.jj.widget.PracticeProgressBar;
import com.jalrodex.tpo.tool.log.Logger;

import java.io.File;
import java.util.List;

public class ForecastDetailActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title, praContent;
	private Fragment[] fragments;
	private FragmentManager fm;
	private FollowSpeakFragment fsFragment;
	private ReciteFragment reciteFragment;
	private RepeatFragment repeatFragment;
	/**
	 * Filled from the "sentenceList" intent extra in updateView; null until then, so
	 * getSentenceList returns null if called earlier in onCreate.
	 */
	private List<JJForcastQuestion> sentenceList;
	private PracticeProgressBar ppBar;

	public List<JJForcastQuestion> getSentenceList() {
		return sentenceList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_forecast_detail);
		initView();
		initEvents();
		initFragments();
		// Must follow initFragments, because it pushes the list into the fragment fields that
		// initFragments assigns.
		updateView();
	}

	private void updateView() {
		sentenceList = (List<JJForcastQuestion>) getIntent().getExtras().getSerializable("sentenceList");
		praContent.setText(QuestionMemory.QUESTION_TITLE);
		fsFragment.setList(sentenceList);
		// The fragment's view may not exist yet, since the add transactions commit asynchronously;
		// ReciteFragment.updateQuestion tolerates that and repeats the work in onActivityCreated.
		fsFragment.updateQuestion();
		reciteFragment.setList(sentenceList);
		reciteFragment.updateQuestion();
		repeatFragment.setList(sentenceList);
		repeatFragment.updateQuestion();
	}

	private void initFragments() {
		fm = getSupportFragmentManager();
		fsFragment = (FollowSpeakFragment) fm.findFragmentByTag("followSpeak");
		reciteFragment = (ReciteFragment) fm.findFragmentByTag("recite");
		repeatFragment = (RepeatFragment) fm.findFragmentByTag("repeat");
		// All three are added to the same container up front, unless restored from saved state.
		// Switching stages then only changes visibility, so each fragment keeps its state.
		if (fsFragment == null) {
			fsFragment = new FollowSpeakFragment();
			fm.beginTransaction().add(R.id.content, fsFragment, "followSpeak").commitAllowingStateLoss();
		}
		if (reciteFragment == null) {
			reciteFragment = new ReciteFragment();
			fm.beginTransaction().add(R.id.content, reciteFragment, "recite").commitAllowingStateLoss();
		}
		if (repeatFragment == null) {
			repeatFragment = new RepeatFragment();
			fm.beginTransaction().add(R.id.content, repeatFragment, "repeat").commitAllowingStateLoss();
		}
		// Array order is level order: index 0 follow-speak, 1 repeat, 2 recite, matching
		// showLevelOne, Two and Three.
		fragments = new Fragment[] { fsFragment, repeatFragment, reciteFragment };
		showLevelOneFragment();
	}

	public void showLevelOneFragment() {
		showFragment(fsFragment);
		ppBar.setLevel(1);
	}

	public void showLevelTwoFragment() {
		showFragment(repeatFragment);
		ppBar.setLevel(2);
	}

	public void showLevelThreeFragment() {
		showFragment(reciteFragment);
		ppBar.setLevel(3);
	}

	/**
	 * Issues one transaction per fragment, showing the requested one and hiding the rest; a
	 * fragment not in the array would leave every stage hidden.
	 */
	private void showFragment(Fragment fragmentToShow) {
		for (Fragment fragment : fragments) {
			if (fragmentToShow == fragment) {
				fm.beginTransaction().show(fragment).commitAllowingStateLoss();
			} else {
				fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
			}
		}
	}

	private void initEvents() {
		back.setOnClickListener(this);
	}

	private void initView() {
		ppBar = (PracticeProgressBar) findViewById(R.id.ppbar);
		praContent = (TextView) findViewById(R.id.practice_content);
		title = (TextView) findViewById(R.id.forecast_title);
		// Title is the fixed prefix plus the "index" extra, e.g. index 3 gives 预测3; a missing
		// extra reads as 0.
		title.setText("预测" + getIntent().getExtras().getInt("index"));
		back = (ImageView) findViewById(R.id.img_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			showExitDialog();
			break;
		}
	}

	private void showExitDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("退出将清空本次练习数据，是否确定退出？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming finishes the activity; the message warns that this session's practice
				// data is discarded.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so it shows the confirmation instead of finishing
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Recurses through directories and deletes each regular file; the directories themselves are
	 * not removed, and a missing path only logs an error.
	 */
	public void deleteFile(File audioDir) {
		if (audioDir.exists()) {
			if (audioDir.isFile()) {
				audioDir.delete();
			} else if (audioDir.isDirectory()) {
				File files[] = audioDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
		} else {
			Logger.e("audioDir", "文件不存在！" + "\n");
		}
	}

}
