/*
 * Shows one spoken question on a pager page and lets the user record an answer, replay it, open
 * high-score rankings and a model answer, and ask for a free or paid correction. The shared
 * MediaPlayer and recording Strategy come from the host SpokenJJActivity, while a
 * ListenRecordTimeCount drives the on-screen timer and ends a recording when it runs out. When the
 * page is prepared, visible and the user is logged in, lazyLoad fetches the free-correction info
 * until a request succeeds. setFpgStatus and setButtonStatus then derive button states from the
 * question's remote and local audio paths. Corrections go through showUploadAudioDialog, whose
 * dialog calls complete, which syncs the uploaded path with the server according to the tag.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.LazyFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SpokenCacheManager;
import com.jalrodex.tpo.data.database.SpokenQuestionDao;
import com.jalrodex.tpo.entiy.AliOrderInfo;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.net.parse.ParsePay;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestPay;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.utils.DialogShow;
import com.jalrodex.tpo.utils.ListenRecordTimeCount;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.PayService;
import com.jalrodex.tpo.widgets.TeacherPgDialog;
import com.jalrodex.tpo.widgets.UpLoadAudioDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Fragment for individual question
 *
 */
public class SpokenJJPager extends LazyFragment implements View.OnClickListener,
		ListenRecordTimeCount.OnTickListener,
		ListenRecordTimeCount.FinishListenCountTime, UpLoadAudioDialog.LoadCompleteListener,
		TeacherPgDialog.PgSubmitListener {


	private static final String TAG = "SpokenJJPager";
	/**
	 * Longest recording, 45 * 1000 = 45,000 ms; initMedia passes it as the countdown total with a
	 * 1,000 ms tick.
	 */
	private static final long RECORDTIME = 45 * 1000;
	/**
	 * Marker searched for in the local audio path; the substring from its first occurrence becomes
	 * the save path given to the upload dialog.
	 */
	private final String FILETAG = "Spoken";
	/**
	 * Passed as the type argument of RequestSpoken.syncUpLoadPath when syncing a free correction.
	 */
	private final String TAG_JJ = "1";
	/**
	 * TYPE_INIT refreshes both the FPG and the record-related buttons when the request finishes;
	 * TYPE_GET comes from a click and also opens the correction page or the upload dialog.
	 */
	private static final int TYPE_INIT = 1;
	private static final int TYPE_GET = 2;

	private View bottomLayout;
	private TextView questionText;
	private TextView questionCn;
	private TextView pageNum;
	private TextView tvTag;
	private TextView tvTime;
	private RecordView btRecord;
	private TextView tvListen;
	private TextView tvModel;
	private RelativeLayout btTeacherCorrect;
	private TextView tvFPg;
	private TextView tvRank;
	

	private SpokenQuestionInfo questionInfo;

	private MediaPlayer player;
	private Strategy record;
	
	private RecordRankPopWindow rankPopWindow;
	private ModelPopWindow modelPopWindow;
	
	private TeacherPgDialog tDialog;
	private UpLoadAudioDialog loadDialog;
	private LoadDialog loading;
	private DialogShow dialog_tooShort;

	private ListenRecordTimeCount timeCount;

	/**
	 * True from record.start until stopRecord; every stop path checks it, so stopRecord runs once
	 * per recording.
	 */
	private boolean isRecording;
	/**
	 * Set once a popup has been shown; together with a non-null window it lets later clicks reuse
	 * the popup without a network request.
	 */
	private boolean isInitRankPop;
	private boolean isInitModelPop;
	/**
	 * Set in onCreateView before init, because lazyLoad acts only when both this and isVisible are
	 * true.
	 */
	private boolean isPrepared;


	/**
	 * Result of parseCheckTicket: -1 leads to the payment dialog, any other value opens the
	 * teacher upload and is later passed to reSyncTeacherCorrect.
	 */
	private int payOrderId;

	/**
	 * Stays null until getCorrectInfo or syncFreeCorrect fills it; while non-null, getCorrectInfo
	 * skips its request.
	 */
	private FreeCorrectInfo freeCorrectInfo;

	private AliOrderInfo orderInfo;

	private String forecastTime;

	/**
	 * Set on a successful correction-info response; after that, lazyLoad only refreshes the
	 * buttons from local state.
	 */
	private boolean isRequestCorrect;
	/**
	 * Compared with questionInfo.getAudioLength(), which stopRecord sets from the timer; below it,
	 * both correction paths show the too-short dialog instead.
	 */
	private int AUDIO_LENGTH_MIN = 20;

	public SpokenJJPager() {
		this.isRequestCorrect = false;
	}

	/**
	 * Create new instance for the fragment
	 * @param index  position in fragment list 
	 * @param info question info
	 * @param forecastTime
	 * @param total  count of questions
	 * @return
	 */
	public static SpokenJJPager newInstance(int index, SpokenQuestionInfo info,
			String forecastTime, int total) {
		// Arguments go in a Bundle so that initData can read them back, also after the system
		// recreates the fragment.
		SpokenJJPager pagerFragment = new SpokenJJPager();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putSerializable("question", info);
		bundle.putInt("total", total);
		bundle.putString("forecastTime", forecastTime);
		pagerFragment.setArguments(bundle);
		return pagerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_spoken_jj, container, false);
		// Marked prepared before init, so the lazyLoad call at the end of init can already run if
		// the page is visible.
		isPrepared = true;
		init(view);
		
		return view;
	}
	
	/**
	 * init
	 * @param view
	 */
	private void init(View view) {
		// Order matters: initView must run before initData writes into the views, and lazyLoad
		// comes last because it reads the questionInfo that initData loads.
		initMedia();
		initView(view);
		initData();
		lazyLoad();
	}

	/**
	 * init media and strategy
	 */
	private void initMedia() {
		// The cast ties this fragment to SpokenJJActivity; the player and recorder belong to the
		// activity and are shared by every page.
		player = ((SpokenJJActivity) getActivity()).getPlayer();
		record = ((SpokenJJActivity) getActivity()).getRecordStrategy();
		// Counts down 45,000 ms in 1,000 ms steps; this fragment is both finish and tick listener,
		// so onTick updates tvTime and onFinish stops recording.
		timeCount = new ListenRecordTimeCount(RECORDTIME, 1000, this);
		timeCount.setOnTickListener(this);

	}

	/**
	 * init views
	 * 
	 * @param view
	 */
	private void initView(View view) {
		bottomLayout = view.findViewById(R.id.bottom_layout);
		questionText = (TextView) view.findViewById(R.id.question);
		questionCn = (TextView) view.findViewById(R.id.question_cn);
		pageNum = (TextView) view.findViewById(R.id.question_page);
		tvTag = (TextView) view.findViewById(R.id.tag);
		tvTime = (TextView) view.findViewById(R.id.limit_time);
		btRecord = (RecordView) view.findViewById(R.id.bt_record);
		btRecord.setBackGroundId(R.drawable.study_record);
		tvListen = (TextView) view.findViewById(R.id.tv_listen);
		tvModel = (TextView) view.findViewById(R.id.tv_model);
		btTeacherCorrect = (RelativeLayout) view.findViewById(R.id.bt_tpg);
		tvFPg = (TextView) view.findViewById(R.id.tv_fpg);
		tvRank = (TextView) view.findViewById(R.id.tv_rank);

		// Created and hidden at once, so later code can simply call showLoading on it.
		loading = new LoadDialog(getActivity(), getString(R.string.loadding));
		loading.dismissLoading();

		tvModel.setOnClickListener(this);
		btRecord.setOnClickListener(this);
		tvListen.setOnClickListener(this);
		btTeacherCorrect.setOnClickListener(this);
		tvFPg.setOnClickListener(this);
		tvRank.setOnClickListener(this);
	}

	/**
	 * Get the question info from the argument
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			questionInfo = (SpokenQuestionInfo) bundle.getSerializable("question");
			forecastTime = bundle.getString("forecastTime");
			int index = bundle.getInt("index");
			int total = bundle.getInt("total");
			
			if (questionInfo != null) {
				questionText.setText(questionInfo.getContent());
				questionCn.setText(questionInfo.getTranslation());
				if (questionInfo.getTags() != null
						&& !questionInfo.getTags().isEmpty()) {
					// Only the first tag is shown; a null or empty tag list hides the tag view.
					tvTag.setText(questionInfo.getTags().get(0).getTagText());
				} else {
					tvTag.setVisibility(View.GONE);
				}
				// index is zero-based: index 0 with total 5 shows "1/5".
				pageNum.setText((index + 1) + "/" + total);
			}
		}
	}
	
	/**
	 * lazy load to request data and set status when visible and prepared 
	 */
	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			// Guests never trigger the request; they, and users whose request already succeeded,
			// get buttons derived from the current question state.
			if (!this.isRequestCorrect && checkUserStatus()) {
				getCorrectInfo(TYPE_INIT);
			} else {
				setFpgStatus();
				setButtonStatus();
			}
		}
	}

	/**
	 * Get free correct audio url and other info
	 */
	private void getCorrectInfo(int type) {
		// Cached info means no request; the buttons are just refreshed from it.
		if (freeCorrectInfo != null) {
			setFpgStatus();
			setButtonStatus();
		} else {
			if (loading == null) {
				loading = new LoadDialog(getActivity(),
						getString(R.string.loadding));
			} else {
				loading.showLoading();
			}
			RequestSpoken.getJJCorrect(getActivity(),
					questionInfo.getUuid(), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Set before parsing, so even a body that parses to nothing counts as
							// done and lazyLoad stops refetching.
							isRequestCorrect = true;
							Logger.i(TAG, pageNum.getText() + "---get corrrect info "
									+ new String(responseBody));
							if (responseBody != null) {
								String audioUrl = "";
								freeCorrectInfo = SpokenParse
										.parseSpokenCorrect(new String(
												responseBody));
								if (freeCorrectInfo != null) {
									audioUrl = freeCorrectInfo.getAudioUrl();
									// Only a non-empty URL is copied into questionInfo, which
									// setFpgStatus and the tv_fpg click read to decide whether
									// audio was already uploaded.
									if (audioUrl != null && !audioUrl.isEmpty()) {
										freeCorrectInfo
												.setQuestionContent(questionInfo.getContent());
										questionInfo.setAudioUrl(audioUrl);
									}
								}
								// A click-triggered fetch opens the correction page when uploaded
								// audio exists, otherwise the upload dialog with tag 1 for a free
								// correction.
								if (type == TYPE_GET) {
									if (audioUrl != null && !audioUrl.isEmpty()) {
										startFreeCorrectPage(freeCorrectInfo);
									} else {
										showUploadAudioDialog(1);
									}
								}
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							CommonTools.showShortToast(getActivity(),
									R.string.net_error);
							Logger.e("get corrrect info ", "fail" + statusCode);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after success or failure, so the loading dialog closes and the
							// FPG button updates either way; the record buttons update only for
							// the initial load.
							loading.dismissLoading();
							setFpgStatus();
							if (type == TYPE_INIT) {
								setButtonStatus();
							}
						}

					});
		}
	}

	/**
	 * set FPG button status
	 */
	private void setFpgStatus() {
		// Without a remote URL, FPG shows only when the local recording file still exists, so it
		// can be uploaded; with one, it always shows and status 3 picks the "see" label over the
		// "already" label.
		if (questionInfo.getAudioUrl() == null || questionInfo.getAudioUrl().isEmpty()) {
			if (questionInfo.getLocalAudioUrl() != null && !questionInfo.getLocalAudioUrl().isEmpty()) {
				File file = new File(questionInfo.getLocalAudioUrl());
				if (file != null && file.exists()) {
					tvFPg.setVisibility(View.VISIBLE);
				} else {
					tvFPg.setVisibility(View.GONE);
				}
			} else {
				tvFPg.setVisibility(View.GONE);
			}
		} else {
			tvFPg.setVisibility(View.VISIBLE);
			if (freeCorrectInfo != null && freeCorrectInfo.getStatus() == 3) {
				setFpgBackgroud(tvFPg, R.drawable.bg_see_fpg);
				tvFPg.setText(R.string.see_tpg);
			} else {
				setFpgBackgroud(tvFPg, R.drawable.bg_already_fpg);
				tvFPg.setText(R.string.already_tpg);
			}
		}
	}

	/**
	 * set button status
	 */
	private void setButtonStatus() {
		// Listen and teacher-correct buttons appear, and the record button shows its refresh icon,
		// only when the saved local recording file exists on disk.
		if (questionInfo.getLocalAudioUrl() == null || questionInfo.getLocalAudioUrl().isEmpty()) {
			btRecord.setBackGroundId(R.drawable.study_record);
			setButtonClickable(false);
		} else {
			File file = new File(questionInfo.getLocalAudioUrl());
			if (file != null && file.exists()) {
				btRecord.setBackGroundId(R.drawable.study_record_refresh);
				setButtonClickable(true);
			} else {
				btRecord.setBackGroundId(R.drawable.study_record);
				setButtonClickable(false);
			}
		}
	}

	/**
	 * set background for FPG
	 * 
	 * @param tv
	 * @param backgroudId
	 */
	private void setFpgBackgroud(TextView tv, int backgroudId) {
		Drawable drawable = getResources().getDrawable(backgroudId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum size and put in the top slot above the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * set button status
	 * 
	 * @param able
	 */
	private void setButtonClickable(boolean able) {
		if (able) {
			tvListen.setVisibility(View.VISIBLE);
			btTeacherCorrect.setVisibility(View.VISIBLE);
		} else {
			tvListen.setVisibility(View.GONE);
			btTeacherCorrect.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Most branches first stop playback and any recording, so a new popup or screen never runs
		// beside live audio.
		int id = view.getId();
		switch (id) {
		case R.id.tv_rank:
			stopPlayAndRecord();
			getRecordRank();
			break;
		case R.id.tv_model:
			stopPlayAndRecord();
			getAnswerModel();
			break;
		case R.id.bt_record:
			stopPlay();
			// The record button toggles: a second tap stops the recording; only playback is
			// stopped beforehand.
			if (isRecording) {
				stopRecord();
			} else {
				TpoAnalytics.onEvent(getActivity(), "centerRecordClickEvent");
				tvTime.setVisibility(View.VISIBLE);
				btRecord.setBackGroundId(R.drawable.study_record_time_bg);
				// record.start returns the new file path, which is stored on the question and in
				// the database with the current time so setButtonStatus can find it later.
				String audioPath = record.start(btRecord);
				questionInfo.setLocalAudioUrl(audioPath);
				questionInfo.setCreatAt(System.currentTimeMillis());
				SpokenQuestionDao questionDao = (SpokenQuestionDao) SpokenCacheManager
						.getInstance()
						.getCacheDao(SpokenCacheManager.TYPE.QUESTION);
				questionDao.updateQuestionAudioPath(questionInfo.getId(),
						questionInfo.getSpokenId(), audioPath,
						System.currentTimeMillis());
				// The timer starts after recording begins, so onTick shows the elapsed time and
				// onFinish stops recording at 45 s.
				timeCount.startCount();
				isRecording = true;
			}
			break;
		case R.id.tv_listen:
			stopPlayAndRecord();
			Intent i = new Intent(getActivity(), MyAudioActivity.class);
			i.putExtra("questionInfo", questionInfo);
			if (freeCorrectInfo != null) {
				i.putExtra("freeCorrect", freeCorrectInfo);
			}
			startActivity(i);
			break;
		case R.id.bt_tpg:
			stopPlayAndRecord();
			if (checkUserStatus()) {
				checkTicket();
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			break;
		// tv_cancel comes from the too-short dialog, which receives this fragment as its click
		// listener.
		case R.id.tv_cancel:
			if (dialog_tooShort != null) {
				dialog_tooShort.dismissLoading();
			}
			break;
		case R.id.tv_fpg:
			stopPlayAndRecord();
			Logger.v(TAG, "小编批改");
			if (checkUserStatus()) {
				// Without cached info, a TYPE_GET fetch decides what opens; with it, the
				// question's remote audio URL decides between upload and correction page.
				if (freeCorrectInfo == null) {
					getCorrectInfo(TYPE_GET);
				} else {
					if (questionInfo.getAudioUrl() == null
							|| questionInfo.getAudioUrl().isEmpty()) {
						showUploadAudioDialog(1);
					} else {
						startFreeCorrectPage(freeCorrectInfo);
					}
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * stop record
	 */
	private void stopRecord() {
		tvTime.setVisibility(View.INVISIBLE);
		record.stop(btRecord);
		// timeCount.stop returns the recorded length, stored as the audio length that the
		// correction paths compare with AUDIO_LENGTH_MIN.
		int length = timeCount.stop();
		isRecording = false;
		btRecord.setBackGroundId(R.drawable.study_record_refresh);
		questionInfo.setAudioLength(length);
		setButtonClickable(true);
		// A fresh recording can be submitted for free correction, so a hidden FPG button is
		// revealed.
		if (tvFPg.getVisibility() == View.GONE) {
			tvFPg.setVisibility(View.VISIBLE);
		}
		ListenRecordStatistics.countRecordTime(length);
	}

	/**
	 * stop play
	 */
	private void stopPlay() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * stop play and record
	 */
	public void stopPlayAndRecord() {
		stopPlay();
		if (isRecording) {
			stopRecord();
		}
	}

	/**
	 * play audio
	 * 
	 * @param path
	 */
	private void playAudio(String path) {
		if (path != null && !path.isEmpty()) {
			// The player is shared, so it is reset before a new data source is set; exceptions are
			// only printed and nothing plays.
			player.reset();
			try {
				player.setDataSource(path);
				player.prepare();
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						player.start();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get record rank
	 */
	private void getRecordRank() {
		// Once a non-empty ranking has been shown, later clicks reuse the same window without
		// refetching, so its content is not refreshed.
		if (isInitRankPop && rankPopWindow != null) {
			rankPopWindow.showPopWindow();
		} else {
			RequestSpoken.getRecordRank(
					questionInfo.getQuestionNum(), 1,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							CommonTools.showShortToast(getActivity(),
									R.string.net_error);
							Logger.e(TAG, "quest record rank fail : "
									+ statusCode);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							if (responseBody != null) {
								ArrayList<HighScoreInfo> result = SpokenParse
										.parseRecordRank(new String(
												responseBody));
								// The response may arrive after the page has left its activity, so
								// the popup is built only while the activity is alive.
								if (getActivity() != null
										&& !getActivity().isFinishing()) {
									if (!result.isEmpty()) {
										if (rankPopWindow == null) {
											rankPopWindow = new RecordRankPopWindow(
													getActivity(), bottomLayout,
													result);
										}
										rankPopWindow.showPopWindow();
										isInitRankPop = true;
									} else {
										CommonTools.showShortToast(getActivity(),
												R.string.no_high_score);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * get answer model
	 */
	private void getAnswerModel() {
		// Same caching as the rank popup: the first shown model answer is reused for later clicks.
		if (isInitModelPop && modelPopWindow != null) {
			modelPopWindow.showPopWindow();
		} else {
			RequestSpoken.getAnswerModel(
					questionInfo.getQuestionNum(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							String result = SpokenParse.parseAnswerModel(new String(
									responseBody));
							if (getActivity() != null
									&& !getActivity().isFinishing()) {
								if (modelPopWindow == null) {
									modelPopWindow = new ModelPopWindow(
											getActivity(), bottomLayout, result);
								}
								modelPopWindow.showPopWindow();
								isInitModelPop = true;
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							Logger.w(TAG,
									"quest answer model fail : " + statusCode);
						}
					});
		}
	}

	/**
	 * Show the dialog for uploading audio
	 * 
	 * @param tag
	 *            tag type to indicate whether the upload is free correct or
	 *            teacher correct
	 */
	private void showUploadAudioDialog(int tag) {
		// Too-short recordings get the notice dialog instead: it is constructed the first time and
		// shown again with showLoading afterwards.
		if (questionInfo != null
				&& questionInfo.getAudioLength() < AUDIO_LENGTH_MIN) {
			if (dialog_tooShort== null) {
				dialog_tooShort = new DialogShow(getActivity(),
						getString(R.string.audiolength_tooshort),
						getString(R.string.know),
						this);
			} else {
				dialog_tooShort.showLoading();
			}
		} else {
			int id;
			// Tag 1 titles the dialog for a free correction, any other tag for a teacher
			// correction.
			if (tag == 1) {
				id = R.string.free_correct;
			} else {
				id = R.string.t_correct;
			}
			// The dialog is built once from the local path and its save path, for example
			// "/data/Spoken/a1" gives "Spoken/a1"; later calls reset its button and reuse it.
			if (loadDialog == null) {
				String localPath = questionInfo.getLocalAudioUrl();
				String savePath = localPath.substring(localPath.indexOf(FILETAG));
				loadDialog = new UpLoadAudioDialog(getActivity(), id,
						localPath, savePath);
				loadDialog.setLoadListener(this);
				loadDialog.show();
			} else {
				loadDialog.resetButton();
				loadDialog.show();
			}
			// The tag is set on each show, because one dialog serves both correction kinds.
			loadDialog.setTag(tag);
		}
	}

	/**
	 * Sync to upaiyun for free correct
	 * 
	 * @param audioPath
	 */
	private void syncFreeCorrect(String audioPath) {
		// Sends the uploaded path, prefixed with the audio host base, plus question number, uuid,
		// type and length; success opens the correction page, caches the result and relabels the
		// FPG button.
		if (audioPath != null && !audioPath.isEmpty()) {
			RequestSpoken.syncUpLoadPath(getActivity(),
					questionInfo.getQuestionNum(), questionInfo.getUuid(),
					TAG_JJ, questionInfo.getAudioLength(),
					"http://audio-space.example" + audioPath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							loadDialog.dismiss();
							FreeCorrectInfo correct = SpokenParse.parseFreeCorrect(
									new String(responseBody));
							if (correct != null) {
								CommonTools.showShortToast(getActivity(),
										R.string.audio_load_success);
								correct.setQuestionContent(
										questionInfo.getContent());
								correct.setLocalUrl(questionInfo.getLocalAudioUrl());
								startFreeCorrectPage(correct);
								freeCorrectInfo = correct;
								setFpgBackgroud(tvFPg, R.drawable.bg_already_fpg);
								tvFPg.setText(R.string.already_tpg);
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							// On failure the dialog switches to its fail button and tag 3 instead
							// of closing.
							if (loadDialog != null) {
								loadDialog.setFailButton();
								loadDialog.setTag(3);
							}
							Logger.e(TAG,
									"Sync free correct audio url fail"
											+ statusCode);
						}
					});
		}
	}

	/**
	 * Sync to upaiyun for teacher comment correct
	 * 
	 * @param audioPath
	 */
	private void syncTeacherCorrect(String audioPath) {
		// Teacher sync sends the full audio URL, length, question id and forecastTime; a false
		// parsed status shows a toast and resyncs the ticket order when payOrderId is not -1.
		RequestSpoken.syncPayAudio(getActivity(),
				"http://audio-space.example" + audioPath,
				questionInfo.getAudioLength(), questionInfo.getId(),
				forecastTime, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						loadDialog.dismiss();
						String content = new String(responseBody);
						boolean result = SpokenParse.parseStatus(content);
						if (result) {
							CommonTools.showShortToast(getActivity(),
									R.string.audio_load_success);
						} else {
							CommonTools.showShortToast(getActivity(),
									R.string.sync_audio_fail);
							if (payOrderId != -1) {
								reSyncTeacherCorrect(payOrderId);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (loadDialog != null) {
							loadDialog.setFailButton();
							loadDialog.setTag(3);
						}
						Logger.d(TAG, "[syncTeacherCorrect] fail: "
								+ statusCode);
					}
				});
	}

	/**
	 * resync teacher comment correct
	 * 
	 * @param id
	 */
	private void reSyncTeacherCorrect(int id) {
		// Neither callback does anything, so the resync result is never shown to the user.
		RequestSpoken.reSyncPayAudio(getActivity(), id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * check ticket if the user could get whether a free or a paid correct
	 */
	private void checkTicket() {
		// Same length guard as the upload dialog; otherwise a ticket check chooses between a
		// direct teacher upload and the payment flow.
		if (questionInfo != null
				&& questionInfo.getAudioLength() < AUDIO_LENGTH_MIN) {
			if (dialog_tooShort == null) {
				dialog_tooShort = new DialogShow(getActivity(),
						getString(R.string.audiolength_tooshort),
						getString(R.string.know),
						this);
			} else {
				dialog_tooShort.showLoading();
			}
		} else {
			if (loading == null) {
				loading = new LoadDialog(getActivity(),
						getString(R.string.loadding));
			} else {
				loading.showLoading();
			}
			RequestPay.validCorrectTicket(getActivity(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String content = new String(responseBody);
					Logger.i(TAG, "[validCorrectTicket] success:" + content);
					loading.dismissLoading();
					payOrderId = SpokenParse.parseCheckTicket(content);
					// A ticket id other than -1 goes straight to upload with tag 2; -1 or a failed
					// request leads to the order dialog.
					if (payOrderId != -1) {
						showUploadAudioDialog(2);
					} else {
						showTeacherPgDialog();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					loading.dismissLoading();
					showTeacherPgDialog();
					Logger.e(TAG, "[validCorrectTicket] request fail :" + statusCode);
				}
			});
		}

	}

	/**
	 * Request order info
	 */
	private void showTeacherPgDialog() {
		// Fetches the order, builds the TeacherPgDialog once with its price, and keeps orderInfo
		// for onSubmit; a failed or unparsable response shows nothing.
		RequestPay.getOrder(getActivity(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						orderInfo = ParsePay
								.parseOrderInfo(new String(responseBody));
						if (orderInfo != null) {
							if (tDialog == null) {
								tDialog = new TeacherPgDialog(getActivity(),
										orderInfo.getOrderPrice());
								tDialog.setSubmitListener(SpokenJJPager.this);
							}
							tDialog.showPgDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.e(TAG, "Request order info fail" + statusCode);

					}
				});

	}

	@Override
	public void complete(String result, int tag) {
		// Tag 1 stores the remote path on the question before syncing, so setFpgStatus treats it
		// as uploaded; any other tag goes to the teacher sync.
		loadDialog.setTitleContent(R.string.sync_info);
		if (tag == 1) {
			questionInfo.setAudioUrl(result);
			syncFreeCorrect(result);
		} else {
			syncTeacherCorrect(result);
			Logger.v(TAG, "名师批改");
		}
	}

	/**
	 * Start correct details page
	 * 
	 * @param info
	 */
	private void startFreeCorrectPage(FreeCorrectInfo info) {
		Intent intent = new Intent(getActivity(), FreeCorrectActivity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

	@Override
	public void onTick(String time) {
		tvTime.setText(time);
	}

	@Override
	public void onFinish(int time) {
		// Called when the 45 s countdown ends; only a running recording is stopped.
		if (isRecording) {
			stopRecord();
		}
	}

	@Override
	public void onSubmit() {
		// Pays with the orderInfo kept by showTeacherPgDialog; a reported payment opens the
		// teacher upload dialog with tag 2, otherwise a failure toast.
		PayService payService = new PayService(getActivity());
		payService.startAliPay(orderInfo);
		payService.setPayListener(new PayService.PayListener() {
			@Override
			public void onPay(boolean isPay) {
				if (isPay) {
					showUploadAudioDialog(2);
				} else {
					CommonTools.showShortToast(getActivity(), R.string.pay_fail);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopPlay();
		// Stopping the recording also stops the timer; without a recording the timer is stopped
		// directly so it cannot tick into destroyed views.
		if (isRecording) {
			stopRecord();
		} else {
			timeCount.stop();
		}
		if (rankPopWindow != null && rankPopWindow.isShowing()) {
			rankPopWindow.dismissPopWindow();
		}
		// Frees the record button's background bitmap along with the view.
		btRecord.getBackGround().recycle();
	}

	private boolean checkUserStatus() {

		// A user counts as logged in only when userId is non-null and differs from
		// Constants.DeviceIMEI.
		return UserDataInfo.userId != null
				&& !UserDataInfo.userId.equals(Constants.DeviceIMEI);
	}
}
