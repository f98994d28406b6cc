/*
 * Runs a sentence retell exercise in which the user pages through sentences, plays each example
 * clip, records an answer and has it scored by the native engine. init reads the RetellEntity from
 * the Intent, restores earlier results from ReadAfterTable and builds one RetellDetailItem per
 * audio URL for the pager. Recording is driven by onClick and by the timer's finish listener; both
 * hand the file to MyTask, which stores the outcome in the shared maps and saves it through
 * saveInfo. processingScores turns those maps into a pass rate and opens the report screen.
 * currentposition, status and the three result maps are shared by every callback.
 */
package com.elrivex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.elrivex.R;
import com.elrivex.db.ReadAfterTable;
import com.elrivex.engine.BeanFactory;
import com.elrivex.engine.ReadAfterEngine;
import com.elrivex.entity.ListenEntity;
import com.elrivex.entity.MapEntity;
import com.elrivex.entity.ResultMessages;
import com.elrivex.entity.RetellEntity;
import com.elrivex.global.Constant;
import com.elrivex.utils.DataProcess;
import com.elrivex.utils.Logger;
import com.elrivex.utils.MyDialog;
import com.elrivex.utils.MyProgressDialog;
import com.elrivex.utils.NetWork;
import com.elrivex.utils.SmartScale;
import com.elrivex.utils.TimeCount;
import com.elrivex.utils.ToastUtil;
import com.elrivex.utils.ToolsPreferences;
import com.elrivex.widgets.CallBackInterfaceZdy;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RetellDetail extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Pane state shared by all callbacks; the three result maps below are keyed by the 1-based
	 * item number (currentposition + 1), while currentposition itself is the 0-based page index.
	 */
	private String TAG = "RetellDetail";
	private ReadAfterTable table;
	private Jni jni;
	private String audio;
	private MyDialog dialog;
	private RetellEntity rt;
	private ViewPager vp;
	private TextView retellnew_word_index;
	ImageView btn_play;
	private int currentposition = 0;
	private List<RetellDetailItem> fragementAll = new ArrayList<RetellDetailItem>();
	/**
	 * False until initMyPlayer has loaded the current page's example clip; reset on page change
	 * and on pause so the next play reloads the clip.
	 */
	private boolean isChangePlay;
	private String fileName;
	ReadAfterEngine audioProgressEngineImpl;
	private ProgressBar pb;
	private ImageView xm_pg_rl_iv_record_anim;
	private TimeCount timeCount;
	private TextView retell_title;
	private TextView tv_time;
	private RecordView xm_pg_rl_iv_record;
	private ImageView xm_pg_rl_iv_back;
	private LinearLayout ll_forbid_click;
	private TextView tv_submit;
	private ImageView iv_recording;
	/**
	 * exerciseAudio holds the user's recording path per item and colorText the word-colouring
	 * string from DataProcess.Comparison.
	 */
	private HashMap<Integer, String> exerciseAudio, colorText;
	/**
	 * Per item 1 means passed and 2 means failed; an item with no key has not been scored yet.
	 */
	private HashMap<Integer, Integer> passOrNot;
	/**
	 * Filled only by the fallback in MyTask when the scorer returns no words.
	 */
	HashMap<Integer, Voice> wordScore = new HashMap<Integer, Voice>();

	SimpleDateFormat format;
	private static RetellDetail instance;

	/**
	 * Returns the activity most recently created, set in onCreate; init also passes it as the
	 * context for the table lookup.
	 */
	public static RetellDetail getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before init runs, because init's findList call passes instance.
		instance = this;
		setContentView(R.layout.retellnew_vp_main);
		findView();
		setListener();
		init();
	}

	protected void findView() {

		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		retellnew_word_index = (TextView) findViewById(R.id.retellnew_word_index);
		vp = (ViewPager) findViewById(R.id.vp);
		btn_play = (ImageView) findViewById(R.id.btn_play);
		
		pb = (ProgressBar) findViewById(R.id.pb);
		xm_pg_rl_iv_record_anim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
		retell_title = (TextView) findViewById(R.id.retell_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
		ll_forbid_click = (LinearLayout) findViewById(R.id.ll_forbid_click);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

	}

	protected void setListener() {

		xm_pg_rl_iv_record.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
        btn_play.setOnClickListener(this);
        ll_forbid_click.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

	}

	/**
	 * Order matters: rt must be read from the Intent before the adapter, labels and fileName use
	 * it, and the maps must exist before the timer callbacks or MyTask touch them.
	 */
	protected void init() {
		table = new ReadAfterTable();
		jni = new Jni();
		dialog = new MyDialog(this);
		audioProgressEngineImpl = BeanFactory
				.getImpl(ReadAfterEngine.class);
		rt = (RetellEntity) getIntent().getSerializableExtra("readInfo");
		currentposition = getIntent().getIntExtra("position", 0);
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		
		retellnew_word_index.setText("   " + (currentposition + 1) + "/"
				+ rt.getUrl().size());
		retell_title
				.setText("Unit" + rt.getGroup_sequence_number());

		vp.setAdapter(adapter);

		// Keeping as many off-screen pages as there are items lets the pager hold every page it
		// has created, so fragementAll entries keep their views while the user pages back and
		// forth.
		vp.setOffscreenPageLimit(rt.getUrl().size());

		audio = rt.getUrl().get(currentposition);
		// Takes the text between the last "/" and the last "." of the zip URL, e.g.
		// "a/b/unit3.zip" gives "unit3", used as the local folder under "retell/"; the URL must
		// contain a "." after its last "/" or substring throws.
		fileName = rt.getZip_url().substring(
				rt.getZip_url().lastIndexOf("/") + 1,
				rt.getZip_url().lastIndexOf("."));
		// Saved results are restored only when a row exists with a pass map; otherwise empty maps
		// are created so later put calls never hit null.
		MapEntity mapEntity = table.findList(instance, rt.getGroup_id(), 2);

		if (mapEntity != null && mapEntity.getPassOrNot() != null) {
			exerciseAudio = mapEntity.getAudio();
			passOrNot = mapEntity.getPassOrNot();
			colorText = mapEntity.getColorText();
		} else {// 初始化数据
			exerciseAudio = new HashMap<Integer, String>();
			passOrNot = new HashMap<Integer, Integer>();
			colorText = new HashMap<Integer, String>();
		}
		// One fragment per audio URL is created up front; MyAdapter.getItem hands back these same
		// instances instead of new ones.
		for (int i = 0; i < rt.getUrl().size(); i++) {
			RetellDetailItem fragment = new RetellDetailItem();
			fragementAll.add(fragment);
		}

		xm_pg_rl_iv_record.setBackGroundId(R.mipmap.recording_available_1);
		// The finish listener covers the case where the user never taps stop: the recorder is
		// stopped and the file is scored exactly as in a manual stop, except that no result code
		// is checked.
		timeCount = new TimeCount(31000, 1000, tv_time, 1);
		timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... ob) {
				audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,
						new CallBackInterfaceZdy() {

							@Override
							public Object callBack(Object... ob) {
								btn_play.setEnabled(true);
								ll_forbid_click.setVisibility(View.GONE);
								status = 0;
								timeCount.stopRecorderView(tv_time);
								status = 0;
								// A new recording replaces the old one, so the earlier file for
								// this item is deleted through the page before its path is
								// overwritten.
								if (exerciseAudio.get(currentposition + 1) != null
										&& exerciseAudio
												.get(currentposition + 1)
												.length() > 0) {
									fragementAll.get(currentposition)
											.deleteAudio(
													exerciseAudio
															.get(currentposition + 1));
								}
								exerciseAudio
										.put(currentposition + 1,
												ob[1].toString());
								xm_pg_rl_iv_record_anim
										.setVisibility(View.INVISIBLE);
								xm_pg_rl_iv_record
										.setBackGroundId(R.mipmap.recording_available_1);
								// The essay name joins group number and item number, e.g. group 3
								// on page 0 gives "a3_1".
								MyTask myTask = new MyTask((String) ob[1],
										"a" + rt.getGroup_sequence_number()
												+ "_" + (currentposition + 1));
								dialog.showGiveMark(RetellDetail.this,
										xm_pg_rl_iv_back, "评估中...");
								myTask.execute();
								return null;
							}
						});
				return null;
			}
		});

		// Warns only when the current item has no stored result, since a scored item already went
		// through the listen step.
		if (passOrNot == null || !passOrNot.containsKey(currentposition + 1)) {
			ToastUtil.showRt(this, "请在收听完范例音频后\n再开始录音");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the page passed in the Intent; only page 0 is handled here because for other
		// pages onPageSelected does the same setup when the pager moves.
		vp.setCurrentItem(currentposition);
		if (currentposition == 0 && passOrNot != null
				&& passOrNot.containsKey(1)) {
			iv_recording.setVisibility(View.INVISIBLE);
			xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
			fragementAll.get(0).showHasRecord(exerciseAudio.get(0));
			if (exerciseAudio != null && exerciseAudio.containsKey(1)) {

				fragementAll.get(0).showHasRecord(exerciseAudio.get(1));
				audioProgressEngineImpl.getTime(tv_time,
						exerciseAudio.get(1));
			}

			if (passOrNot != null && passOrNot.containsKey(1)) {
				fragementAll.get(currentposition).showColorText(
						colorText.get(1), passOrNot.get(1));

			}
		} else {
			iv_recording.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Stops both the example player and the page's own playback and resets the play button so
	 * returning shows a stopped state.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isChangePlay = false;
		audioProgressEngineImpl.stop();
		btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
		pb.setProgress(0);
		// Any exception from the page's stop is printed and ignored so the rest of the pause still
		// runs.
		try {
			fragementAll.get(currentposition).stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 is idle, 2 means a start or stop is pending and 1 means recording; it becomes 1 only in
	 * the startRecorder callback, so a tap while still 2 takes the stop branch.
	 */
	private int status = 0;
	private long clicktime = 0;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xm_pg_rl_iv_record) {
			long lasttime = System.currentTimeMillis();
			// ignore clicks less than a second apart
			if (lasttime - clicktime < 1000) {
				// clicktime is refreshed even on ignored taps, so a burst keeps extending the
				// lockout: taps at 0, 600 and 1200 ms are all ignored after the first, since each
				// gap is under 1000 ms.
				clicktime = System.currentTimeMillis();
				return;
			}
			clicktime = System.currentTimeMillis();
			if (status == 0) {
				status = 2;
				// While recording, play is disabled and ll_forbid_click is shown; its clicks reach
				// onClick but match no branch, so they are swallowed.
				btn_play.setEnabled(false);
				ll_forbid_click.setVisibility(View.VISIBLE);
				tv_time.setText("30s");
				fragementAll.get(currentposition).stop();
				audioProgressEngineImpl.isPlaying_toPause(btn_play,
						R.drawable.retell_play_audio_new_selector);
				// Clears the previous pass mark and resets the sentence to its plain text before a
				// fresh attempt.
				fragementAll.get(currentposition).cancelPass();
				fragementAll.get(currentposition).resetTextDefault(
						rt.getResultMessages().get(currentposition).getEn());
				audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record,
						"retell/record", xm_pg_rl_iv_record_anim,
						new CallBackInterfaceZdy() {

							@Override
							public Object callBack(Object... ob) {
								xm_pg_rl_iv_record
										.setBackGroundId(R.mipmap.recording_available_2);
								tv_submit.setVisibility(View.GONE);
								timeCount.start();
								status = 1;

								return null;
							}
						});

			} else {
				// Manual stop cancels the countdown first so its finish listener cannot stop the
				// recorder a second time.
				status = 2;
				timeCount.cancel();
				timeCount.stopRecorderView(tv_time);
				audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,
						new CallBackInterfaceZdy() {

							@Override
							public Object callBack(Object... ob) {
								int code = (Integer) ob[0];
								// Only result code 12 is treated as a usable recording; any other
								// code leaves status at 2 and skips scoring.
								if (12 == code) {
									btn_play.setEnabled(true);
									ll_forbid_click.setVisibility(View.GONE);
									status = 0;
									xm_pg_rl_iv_record
											.setBackGroundId(R.mipmap.recording_available_1);
									if (exerciseAudio
											.get(currentposition + 1) != null
											&& exerciseAudio.get(
													currentposition + 1)
													.length() > 0) {
										fragementAll.get(currentposition)
												.deleteAudio(
														exerciseAudio.get(currentposition + 1));
									}
									exerciseAudio.put(currentposition + 1,
											ob[1].toString());
									xm_pg_rl_iv_record_anim
											.setVisibility(View.INVISIBLE);
									MyTask myTask = new MyTask((String) ob[1],
											"a" + rt.getGroup_sequence_number()
													+ "_" + (currentposition + 1));
									dialog.showGiveMark(RetellDetail.this,
											xm_pg_rl_iv_back, "评估中...");
									myTask.execute();
								}

								return null;
							}
						});

			}

		} else if (id == R.id.iv_recording) {
			// no action

		} else if (id == R.id.xm_pg_rl_iv_back) {
			// Returns the pass map to the list screen in a Bundle under "retell"; onKeyDown does
			// the same for the hardware back key.
			Intent i = new Intent(RetellDetail.this, ReadAfterListActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("retell", passOrNot);
			i.putExtra("retell", b);
			setResult(RESULT_OK, i);
			finish();

		} else if (id == R.id.tv_submit) {
			processingScores();

		} else if (id == R.id.btn_play) {
			fragementAll.get(currentposition).stop();
			// The clip is loaded once per page; later taps only call play, which toggles between
			// playing and paused.
			if (!isChangePlay) {
				audio = rt.getUrl().get(currentposition);
				audioProgressEngineImpl.initMyPlayer(audio, "retell/"
						+ fileName, pb, btn_play, new CallBackInterfaceZdy() {

					@Override
					public Object callBack(Object... args) {
						Integer status = (Integer) args[0];
						// Status 0 from the player resets the bar and reveals the record button,
						// which is how recording becomes available after listening to the example.
						if (status == 0) {
							
							btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
							pb.setProgress(0);
							iv_recording.setVisibility(View.GONE);
							xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
						}
						return null;
					}
				});
				isChangePlay = true;
			}
			audioProgressEngineImpl.play(audio, "retell/" + fileName, btn_play,
					0, new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... args) {
							Integer mStatus = (Integer) args[0];
							// 0 shows the pause icon because playback started, 1 shows the play
							// icon because it stopped.
							switch (mStatus) {
							case 0:
								btn_play.setImageResource(R.drawable.retell_pause_audio_new_selector);
								break;
							case 1:
								btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
								break;
							}
							return null;
						}
					});
		}

	}

	private void setTextColor(TextView t1, TextView t2, TextView t3) {
		t1.setBackgroundColor(getResources().getColor(
				R.color.retell_chinese_english));
		t2.setBackgroundColor(getResources()
				.getColor(R.color.retell_chinese));
		t3.setBackgroundColor(getResources()
				.getColor(R.color.retell_chinese));
	}

	/**
	 * Reuses the pre-built fragments in fragementAll and attaches a fresh argument Bundle on every
	 * getItem call.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putInt("count", position);
			// resultMessages is read for each position without a size check, so it must hold at
			// least as many entries as there are audio URLs.
			if (rt.getUrl().size() > position) {
				bundle.putString("audio", rt.getUrl().get(position));
			}
			bundle.putString("setence", rt.getResultMessages().get(position)
					.getEn());
			bundle.putString("translate", rt.getResultMessages().get(position)
					.getCh());
			// Saved results are looked up by the 1-based item number, so page 0 reads key 1.
			if (passOrNot != null && passOrNot.containsKey(position + 1)) {

				bundle.putInt("passornot", passOrNot.get(position + 1));
				bundle.putString("colorText", colorText.get(position + 1));
			}
			fragementAll.get(position).setArguments(bundle);
			return fragementAll.get(position);
		}

		@Override
		public int getCount() {
			// The page count is the number of example audio URLs.
			return rt.getUrl().size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Submit appears only on the last page, e.g. with 5 URLs at position 4.
		if (position == rt.getUrl().size() - 1) {
			tv_submit.setVisibility(View.VISIBLE);
		} else {
			tv_submit.setVisibility(View.INVISIBLE);
		}
		// Stops playback on the page being left before currentposition moves to the new page.
		fragementAll.get(currentposition).stop();
		audioProgressEngineImpl.stop();
		btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
		pb.setProgress(0);
		currentposition = position;
		xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
		// A scored item shows its recording length and the record button; an unscored one shows
		// the disabled icon and a "30s" label until its example has been played.
		if (passOrNot != null && passOrNot.containsKey(position + 1)) {
			audioProgressEngineImpl.getTime(tv_time,
					exerciseAudio.get(position + 1));
			iv_recording.setVisibility(View.GONE);
			xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
			fragementAll.get(currentposition).showHasRecord(
					exerciseAudio.get(currentposition + 1));
			iv_recording.setImageResource(R.mipmap.recording_disable);
		} else {

			iv_recording.setVisibility(View.VISIBLE);
			iv_recording.setImageResource(R.mipmap.recording_disable);
			xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
			tv_time.setText("30s");
		}
		// Forces the next play tap to load the new page's clip.
		isChangePlay = false;
		retellnew_word_index.setText("   " + (position + 1) + "/"
				+ rt.getUrl().size());

	}

	@SuppressLint("NewApi")
	private class MyTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * standPath and hmms come from Constant paths; hmms gets a trailing "/" in doInBackground
		 * before being passed to the scorer.
		 */
		private String userRecordPath, standPath, hmms, essayName;
		Voice scoreVideo;

		public MyTask(String userRecordPath, String essayName) {
			super();
			this.userRecordPath = userRecordPath;
			this.standPath = Constant.marksPath;
			this.hmms = Constant.hmmPath;
			this.essayName = essayName;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... params) {
			hmms = hmms + "/";
			scoreVideo = jni.scoreVideo(userRecordPath, hmms, standPath,
					essayName);
			Logger.i("DataProcess",
					"单词长度" + (scoreVideo.getWrrArray() == null ? 0
							: scoreVideo.getWrrArray().length));
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Recognize result 0 is the success path; every other code cancels the dialog, resets
			// the label, shows a failure and disables playback of the user's recording.
			if (scoreVideo.getRecognizeResult() == 0) {
				fragementAll.get(currentposition).showisRecord();
				fragementAll.get(currentposition).ll_my_record
				.setBackgroundResource(R.mipmap.myrecording_chenggong_1);
				exerciseAudio.put(currentposition + 1, userRecordPath);
				fragementAll.get(currentposition).showHasRecord(
						exerciseAudio.get(currentposition + 1));
				if (scoreVideo != null && scoreVideo.getWrrArray() != null
						&& scoreVideo.getWrrArray().length != 0) {

					// A score under 60 marks the item failed (2) and 60 or more passed (1); e.g.
					// 72 gives 1 and 45 gives 2.
					double totalscore = DataProcess
							.getTotal(scoreVideo.getWrrArray());
					String colorString = DataProcess
							.Comparison(rt.getResultMessages()
									.get(currentposition).getEn(),
									scoreVideo.getWrrArray());
					colorText.put(currentposition + 1, colorString);
					if (totalscore < 60) {// 不及格
						passOrNot.put(currentposition + 1, 2);
					} else {// 及格
						passOrNot.put(currentposition + 1, 1);
					}
				} else {
					passOrNot.put(currentposition + 1, 2);
					// mark every word of the sentence as unrecognised
					String[] word = rt.getResultMessages()
							.get(currentposition).getEn().split(" ");
					WordRecognizeResult[] wordReco = new WordRecognizeResult[word.length];
					for (int i = 0; i < word.length; i++) {
						WordRecognizeResult wordRecognizeResult = new WordRecognizeResult();
						wordRecognizeResult.setLikeHood(-1.0);
						wordRecognizeResult.setWord(word[i]);
						wordReco[i] = wordRecognizeResult;
					}
					scoreVideo = new Voice();
					scoreVideo.setWrrArray(wordReco);
					scoreVideo.setTotalPoint(0);
					wordScore.put(currentposition + 1, scoreVideo);
					if (passOrNot != null) {
						passOrNot.put(currentposition + 1, 2);
					}
				}
				
				// Writes 1 under "retell_score_warning" whenever the key is missing or holds
				// anything else, so after this block it always reads 1.
				if (!ToolsPreferences.isContainKey(RetellDetail.this, -2,
						"retell_score_warning")
						|| ToolsPreferences.getPreferences(RetellDetail.this,
								-2, "retell_score_warning", 0) != 1) {
					ToolsPreferences.setPreferences(RetellDetail.this, -2,
							"retell_score_warning", 1);
				}
				fragementAll.get(currentposition).showColorText(
						colorText.get(currentposition + 1),
						passOrNot.get(currentposition + 1));
				fragementAll.get(currentposition).ll_my_record
						.setBackgroundResource(R.mipmap.myrecording_chenggong_1);
				fragementAll.get(currentposition).ll_my_record.setEnabled(true);
				if (currentposition == rt.getUrl().size() - 1) {
					tv_submit.setVisibility(View.VISIBLE);
				}
				// Persists the new result at once so it survives leaving the screen.
				saveInfo();
			} else if (scoreVideo.getRecognizeResult() == 1) {// 录音过长
				if (dialog.dialog != null) {
					dialog.dialog.cancel();
				}
				tv_time.setText("30s");
				fragementAll.get(currentposition).showFailue();
				ToastUtil.showToast(RetellDetail.this, "录音时间太长!");
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			} else if (scoreVideo.getRecognizeResult() == 2) {// 录音过短
				tv_time.setText("30s");
				if (dialog.dialog != null) {
					dialog.dialog.cancel();

				}
				fragementAll.get(currentposition).showFailue();
				ToastUtil.showToast(RetellDetail.this, "录音时间太短!");
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			} else if (scoreVideo.getRecognizeResult() == 3) {
				if (dialog.dialog != null) {
					dialog.dialog.cancel();
				}
				ToastUtil.showToast(RetellDetail.this, "录音出错!");
				tv_time.setText("30s");
				fragementAll.get(currentposition).showFailue();
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			} else if (scoreVideo.getRecognizeResult() == 4) {
				if (dialog.dialog != null) {
					dialog.dialog.cancel();
				}
				tv_time.setText("30s");
				fragementAll.get(currentposition).showFailue();
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			}
			else if (scoreVideo.getRecognizeResult() == 5) {
				if (dialog.dialog != null) {
					dialog.dialog.cancel();
				}
				tv_time.setText("30s");
				fragementAll.get(currentposition).showFailue();
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			}
			else if (scoreVideo.getRecognizeResult() == 6) {
				if (dialog.dialog != null) {
					dialog.dialog.cancel();
				}
				tv_time.setText("30s");
				fragementAll.get(currentposition).showFailue();
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			} else {

				if (dialog.dialog != null) {
					dialog.dialog.cancel();
				}
				tv_time.setText("30s");
				fragementAll.get(currentposition).showFailue();
				fragementAll.get(currentposition).ll_my_record.setEnabled(false);
			}

			// Closes the progress dialog on every path, including success, where it was not closed
			// earlier.
			if (dialog.dialog != null) {
				dialog.dialog.cancel();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		audioProgressEngineImpl.stop();
		try {
			fragementAll.get(currentposition).stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the activity dies mid-recording the timer is cancelled and the recorder stopped with
		// a callback that does nothing, so the partial file is never scored or saved.
		if (status == 1) {
			status = 2;
			timeCount.cancel();
			audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,
					new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... ob) {

							return null;
						}
					});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Saves the current item again when the activity comes back to the foreground.
		saveInfo();
	}

	/**
	 * 保存录音的信息
	 */
	private void saveInfo() {
		// Writes only items that have a result, under the group id and the value 2, which match
		// the findList lookup in init.
		if (passOrNot != null && passOrNot.containsKey(currentposition + 1)) {
			table.addRecordScore(instance, rt.getGroup_id(),
					currentposition + 1,
					exerciseAudio.get(currentposition + 1),
					colorText.get(currentposition + 1),
					passOrNot.get(currentposition + 1),
					2);

		}

	}

	/**
	 * 负责提交之前的检查、和分数的计算
	 */
	private void processingScores() {

		// Submission is blocked without a network connection; the user only sees a toast.
		if (NetWork.netIsAvailable(RetellDetail.this)) {
			StringBuilder errorQuId = new StringBuilder();
			/** 评估得分的计算 **/
			int rightnum = 0;
			if (passOrNot == null || passOrNot.size() == 0) {
				for (int i = 0; i < rt.getUrl().size(); i++) {
					errorQuId.append((i + 1) + ":" + 2 + ",");
				}
			} else {
				for (int i = 0; i < rt.getUrl().size(); i++) {
					if (passOrNot.containsKey(i + 1)) {
						errorQuId.append((i + 1) + ":"
								+ passOrNot.get(i + 1) + ",");
						if (passOrNot.get(i + 1).intValue() == 1) {
							rightnum++;
						}
					} else {
						errorQuId.append((i + 1) + ":" + 2 + ",");
					}
				}
			}

			// The rate is passed items over all items, truncated to an int; e.g. 2 passes out of 3
			// gives 66.66 and so "66".
			float num = ((float) rightnum / rt.getUrl().size()) * 100;
			String rate = String.valueOf((int) num);

			MyProgressDialog.waitFor("提交成绩中，请稍候！", RetellDetail.this);

			// Each sentence's isCorrect is set from the pass map, with 2 for items never scored,
			// so the report receives rt already marked.
			for (int i = 0; i < rt.getUrl().size(); i++) {

				if (passOrNot.containsKey(i + 1)) {
					rt.getResultMessages().get(i)
							.setIsCorrect(passOrNot.get(i + 1).intValue());
				} else {
					rt.getResultMessages().get(i)
							.setIsCorrect(2);
				}
			}
			Intent intent = new Intent(RetellDetail.this,
					ReadAfterReportActivity.class);
			intent.putExtra("resource", false);
			intent.putExtra("moduleType", 2);
			intent.putExtra("rate", rate);
			intent.putExtra("readInfo", rt);
			intent.putExtra("groupnumber", rt.getGroup_sequence_number());
			intent.putExtra("Audio", getIntent().getStringExtra("Audio"));
			ListenEntity entity = new ListenEntity();
			// Posts a ListenEntity on the default EventBus before opening the report.
			EventBus.getDefault().post(entity);
			startActivity(intent);
			MyProgressDialog.hitePD();
			finish();
		} else {
			ToastUtil.showToast(RetellDetail.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(RetellDetail.this,
					ReadAfterListActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("retell", passOrNot);
			i.putExtra("retell", b);
			setResult(RESULT_OK, i);
			finish();
			// Returning false after finish keeps the key from reaching the default back handling,
			// which would finish again without the result Intent.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds a fixed 160 dp to the measured heights of the current page's English and Chinese text
	 * views.
	 */
	private int getHeight() {
		int height = SmartScale.dipTOPx(this, 160)
				+ fragementAll.get(currentposition).tv_show_english
						.getMeasuredHeight();
		height = height
				+ fragementAll.get(currentposition).tv_show_chinese
						.getMeasuredHeight();
		return height;
	}

}
