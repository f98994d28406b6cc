/*
 * Runs one spoken-practice question screen. It shows the question passed in through the intent,
 * records an answer of up to 45 seconds, and leads to a free correction page or a paid teacher
 * correction flow for that recording. Recording state lives in isRecording, the recorder, the
 * countdown and questionInfo, whose local path, upload URL and audio length decide which controls
 * setFpgStatus and setButtonStatus show. Requests for correction info, ranks, answer models,
 * tickets and orders run asynchronously and update fields and views in their callbacks. Uploads go
 * through the upload dialog, whose complete callback syncs the uploaded path for the kind of
 * correction chosen.
 */
package com.jalrodex.tpo.ui.study.tpo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SpokenCacheManager;
import com.jalrodex.tpo.data.database.SpokenQuestionDao;
import com.jalrodex.tpo.data.database.TpoSpokenDao;
import com.jalrodex.tpo.entiy.AliOrderInfo;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.net.parse.ParsePay;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestPay;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.ui.study.pigai.FreeCorrectActivity;
import com.jalrodex.tpo.ui.study.pigai.ModelPopWindow;
import com.jalrodex.tpo.ui.study.pigai.MyAudioActivity;
import com.jalrodex.tpo.ui.study.pigai.RecordRankPopWindow;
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
 * Implements the click, countdown-finish, tick, upload-complete and payment-submit callbacks
 * itself, so each of those components reports back to this single instance and shares its fields.
 */
public class TpoSpokenActivity extends BaseFragmentActivity implements
		View.OnClickListener, ListenRecordTimeCount.FinishListenCountTime,
		ListenRecordTimeCount.OnTickListener,
		UpLoadAudioDialog.LoadCompleteListener, TeacherPgDialog.PgSubmitListener {

	/**
	 * Passed to the countdown in initMedia with a 1000 ms interval; when it runs out, onFinish
	 * stops any recording still in progress.
	 */
	private static final long RECORDTIME = 45000; 	// 录音最长时间(ms)
	/**
	 * Names the audio folder made in initMedia and marks where the server save path begins in
	 * showUploadAudioDialog.
	 */
	private final String FILETAG = "Tpo";
	/**
	 * Values for the type argument of getCorrectInfo; they are compared only inside that method's
	 * callbacks.
	 */
	private final int INIT = 1;
	private final int GET = 2;
	/**
	 * Kept so the anonymous response handlers can reach this activity for toasts, dialogs and the
	 * isFinishing check.
	 */
	private Activity activity;

	private TextView title, questContent, tvTag, tvRank, tvModel, tvListen,
			tvTime, tvFPg;
	private RelativeLayout tPgLayout;
	private RecordView btRecord;
	private RecordRankPopWindow rankPopWindow;
	private ModelPopWindow modelPopWindow;
	private MediaPlayer player;
	private Strategy record;
	private ListenRecordTimeCount timeCount;
	private View bottomLayout;
	private TpoInfo tpo;
	private SpokenQuestionInfo questionInfo;
	private FreeCorrectInfo freeCorrectInfo;
	private UpLoadAudioDialog loadDialog;
	/**
	 * Local recording path the current upload dialog was built with; showUploadAudioDialog
	 * compares it to decide whether a new dialog is needed.
	 */
	private String loadDialogLocalPath;
	private DialogShow dialog_tooShort;
	/**
	 * True from the start branch of the record button until stopRecord; the record button,
	 * stopPlayAndRecord, onFinish and onDestroy check it so that stopRecord runs once per
	 * recording.
	 */
	private boolean isRecording;
	private LoadDialog loading;
	private AliOrderInfo orderInfo;
	private TeacherPgDialog tDialog;
	/**
	 * Holds -1 when the ticket check found no paid order; any other value is reused to re-sync a
	 * teacher-correction upload that the server rejected.
	 */
	private int payOrderId;		// 付費訂單id

	/**
	 * Set only after a popup has been shown, so later taps reuse it instead of sending the request
	 * again.
	 */
	private boolean isInitRankPop, isInitModelPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.activity_tpo_spoken);
		// Set before init because init can start a request whose callbacks use activity.
		activity = this;
		init();
	}

	@Override
	protected void init() {
		// Media objects and views are set up before the intent is read, because the question data
		// is written straight into title, questContent and tvTag.
		initMedia();
		initTitle();
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// saveReadStatus reads both tpo and questionInfo, so the caller is expected to pass
			// both extras.
			tpo = (TpoInfo) intent.getSerializableExtra("tpoInfo");
			questionInfo = (SpokenQuestionInfo) intent.getSerializableExtra("question");
			if (questionInfo != null) {
				title.setText(questionInfo.getQuestionNum());
				questContent.setText(questionInfo.getContent());
				// Only the first tag is shown; a missing or empty tag list hides the tag view.
				if (questionInfo.getTags() == null || questionInfo.getTags().isEmpty()) {
					tvTag.setVisibility(View.GONE);
				}else {
					tvTag.setText(questionInfo.getTags().get(0).getTagText());
				}
				// A logged-in user first gets the server's correction info and the buttons are set
				// in that request's onFinish; otherwise they are set at once from local data.
				if (checkUserStatus()) {
					getCorrectInfo(INIT);
				} else {
					setFpgStatus();
					setButtonStatus();
				}
			}
		}
		saveReadStatus();
	}

	private void initMedia() {
		player = new MediaPlayer();
		String folder = FileOperate.createAudioFolder(FILETAG);
		// Recordings go as mp3 into the folder created for FILETAG; start returns the path of each
		// new file.
		record = new Strategy(folder, "mp3");
		// The countdown reports each tick to onTick and its end to onFinish, both implemented in
		// this class.
		timeCount = new ListenRecordTimeCount(RECORDTIME, 1000L, this);
		timeCount.setOnTickListener(this);
	}

	private void initTitle() {
		Button btBack = (Button) findViewById(R.id.bt_left);
		findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		bottomLayout = findViewById(R.id.bottom_layout);
		questContent = (TextView) findViewById(R.id.question);
		tvTag = (TextView) findViewById(R.id.tag);
		tvRank = (TextView) findViewById(R.id.tv_rank);
		tvModel = (TextView) findViewById(R.id.tv_model);
		tvListen = (TextView) findViewById(R.id.tv_listen);
		tvFPg = (TextView) findViewById(R.id.tv_fpg);
		btRecord = (RecordView) findViewById(R.id.bt_record);
		btRecord.setBackGroundId(R.drawable.study_record);
		tvTime = (TextView) findViewById(R.id.limit_time);
		tPgLayout = (RelativeLayout) findViewById(R.id.bt_tpg);
		loading = new LoadDialog(this, getString(R.string.loadding));
		// Dismissed right after creation so it stays hidden until a request calls showLoading on
		// this same instance.
		loading.dismissLoading();
		tvRank.setOnClickListener(this);
		tvModel.setOnClickListener(this);
		tvListen.setOnClickListener(this);
		tvFPg.setOnClickListener(this);
		tvRank.setOnClickListener(this);
		btRecord.setOnClickListener(this);
		tPgLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * get free correct info from the server<br>
	 * type=INIT: refresh the record buttons when finished<br>
	 * type=GET: open the free correct page, or the upload dialog if no audio was uploaded
	 */
	private void getCorrectInfo(final int type) {
		if (loading == null) {
			loading = new LoadDialog(this);
		} else {
			loading.showLoading();
		}
		// The request is keyed by the question uuid; the loading dialog shown above is dismissed
		// in onFinish, which runs after success or failure.
		RequestSpoken.getJJCorrect(this, questionInfo.getUuid(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.i("get corrrect info ", new String(responseBody));
						// audioUrl stays empty when parsing yields nothing or no URL, and for GET
						// that empty value leads to the upload dialog.
						String audioUrl = "";
						if (responseBody != null) {
							freeCorrectInfo = SpokenParse
									.parseSpokenCorrect(new String(responseBody));
							if (freeCorrectInfo != null) {
								audioUrl = freeCorrectInfo.getAudioUrl();
								// A non-empty URL means audio was already uploaded for free
								// correction; copying it into questionInfo lets setFpgStatus and
								// later taps see it.
								if (audioUrl != null && !audioUrl.isEmpty()) {
									freeCorrectInfo.setQuestionContent(questionInfo.getContent());
									questionInfo.setAudioUrl(audioUrl);
								}
							}
							if (type == GET) {
								if (audioUrl != null && !audioUrl.isEmpty()) {
									startFreeCorrectPage(freeCorrectInfo);
								} else {
									showUploadAudioDialog(FreeCorrect);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonTools.showShortToast(activity, R.string.net_error);
						Logger.e("get corrrect info ", "fail" + statusCode);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loading.dismissLoading();
						// Runs after either outcome, so the free-correct button always reflects
						// whatever state the request left; INIT also sets the record-related
						// buttons here because init skipped them for logged-in users.
						setFpgStatus();
						if (type == INIT) {
							setButtonStatus();
						}
					}
				});
	}

	/**
	 * show or hide the free correct button and set its look.
	 */
	private void setFpgStatus() {
		// Three cases: an upload URL shows the button with a look chosen by the correction status,
		// an existing local file shows it as it is, and anything else hides it. For example, no
		// upload URL and a local path whose file was deleted hides the button.
		if (questionInfo.getAudioUrl() != null
				&& !questionInfo.getAudioUrl().isEmpty()) {
			tvFPg.setVisibility(View.VISIBLE);
			if (freeCorrectInfo != null
					&& freeCorrectInfo.getStatus() == 3) {
				setFpgBackgroud(tvFPg, R.drawable.bg_see_fpg);
				tvFPg.setText(R.string.see_tpg);
			} else {
				setFpgBackgroud(tvFPg, R.drawable.bg_already_fpg);
				tvFPg.setText(R.string.already_tpg);
			}
		} else if (questionInfo.getLocalAudioUrl() != null
				&& !questionInfo.getLocalAudioUrl().isEmpty()) {
			File file = new File(questionInfo.getLocalAudioUrl());
			if (file != null && file.exists()) {
				tvFPg.setVisibility(View.VISIBLE);
			} else {
				tvFPg.setVisibility(View.GONE);
			}
		} else {
			tvFPg.setVisibility(View.GONE);
		}
	}

	/**
	 * change the "record" button's background and show the buttons that need a local recording.
	 */
	private void setButtonStatus() {
		// Only a local file that exists counts as a recording: then the record button shows the
		// refresh image and the listen and teacher-correction controls appear, while a path to a
		// missing file is treated like no path.
		if (questionInfo.getLocalAudioUrl() != null
				&& !questionInfo.getLocalAudioUrl().isEmpty()) {
			File file = new File(questionInfo.getLocalAudioUrl());
			if (file != null && file.exists()) {
				btRecord.setBackGroundId(R.drawable.study_record_refresh);
				setButtonClickable(true);
			} else {
				btRecord.setBackGroundId(R.drawable.study_record);
				setButtonClickable(false);
			}
		} else {
			btRecord.setBackGroundId(R.drawable.study_record);
			setButtonClickable(false);
		}
	}

	private void setFpgBackgroud(TextView tv, int drawableId) {
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set
		// first to its minimum size; the drawable is placed above the text.
		Drawable selected = getResources().getDrawable(drawableId);
		selected.setBounds(0, 0, selected.getMinimumWidth(),
				selected.getMinimumHeight());
		tv.setCompoundDrawables(null, selected, null, null);
	}

	/**
	 * 设置听录音和教师批改按钮可点击状态
	 */
	private void setButtonClickable(boolean able) {
		// Works by visibility: the listen view and the teacher-correction layout are shown or
		// hidden together.
		if (able) {
			tvListen.setVisibility(View.VISIBLE);
			tPgLayout.setVisibility(View.VISIBLE);
		} else {
			tvListen.setVisibility(View.GONE);
			tPgLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Every action except record, cancel and back first stops playback and any recording in
		// progress, so no other page or popup opens while recording.
		switch (view.getId()) {
		case R.id.tv_listen:// 去听录音
			stopPlayAndRecord();
			Intent i = new Intent(this, MyAudioActivity.class);
			i.putExtra("questionInfo", questionInfo);
			if (freeCorrectInfo != null) {
				i.putExtra("freeCorrect", freeCorrectInfo);
			}
			startActivity(i);
			break;
		case R.id.tv_rank:// 高分榜
			stopPlayAndRecord();
			getRecordRank();
			break;
		case R.id.bt_record:// 录音
			// Only playback is stopped here, because this same button toggles the recording
			// itself.
			stopPlay();
			if (isRecording) {
				stopRecord();
			} else {
				TpoAnalytics.onEvent(this, "centerRecordClickEvent");
				tvTime.setVisibility(View.VISIBLE);
				btRecord.setBackGroundId(R.drawable.study_record_time_bg);
				// The new file path replaces the question's local audio URL and is written to the
				// question cache with the current time before the countdown starts.
				String audioPath = record.start(btRecord);
				questionInfo.setLocalAudioUrl(audioPath);
				questionInfo.setCreatAt(System.currentTimeMillis());
				SpokenQuestionDao questionDao = (SpokenQuestionDao) SpokenCacheManager
						.getInstance().getCacheDao(
								SpokenCacheManager.TYPE.QUESTION);
				questionDao.updateQuestionAudioPath(questionInfo.getId(),
						questionInfo.getSpokenId(), audioPath,
						System.currentTimeMillis());
				timeCount.startCount();
				isRecording = true;
			}
			break;
		// Reached through the too-short dialog, which is built with this activity as its listener.
		case R.id.tv_cancel:
			if (dialog_tooShort != null) {
				dialog_tooShort.dismissLoading();
			}
			break;
		case R.id.tv_model:// 答案模板
			stopPlayAndRecord();
			getAnswerModel();
			break;
		case R.id.tv_fpg:
			stopPlayAndRecord();
			// Free correction needs a login; without cached info it fetches it with GET, otherwise
			// it opens the upload dialog or the correction page depending on whether an upload URL
			// is known.
			if (!checkUserStatus()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (freeCorrectInfo == null) {
					getCorrectInfo(GET);
				} else {
					if (questionInfo.getAudioUrl() == null
							|| questionInfo.getAudioUrl().isEmpty()) {
						showUploadAudioDialog(FreeCorrect);
					} else {
						startFreeCorrectPage(freeCorrectInfo);
					}
				}
			}
			break;
		case R.id.bt_tpg:// 教师批改
			stopPlayAndRecord();
			if (!checkUserStatus()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// checkTicket rejects recordings shorter than AUDIO_LENGTH_MIN before any request.
				checkTicket();
			}
			break;
		case R.id.bt_left:
			finish();
			break;
		}
	}

	private void stopRecord() {
		tvTime.setVisibility(View.INVISIBLE);
		record.stop(btRecord);
		// The value returned by the countdown becomes the recording's audio length, later checked
		// against AUDIO_LENGTH_MIN and sent with each sync; for example 12 is below the minimum of
		// 20 and blocks both kinds of correction.
		int length = timeCount.stop();
		isRecording = false;
		btRecord.setBackGroundId(R.drawable.study_record_refresh);
		questionInfo.setAudioLength(length);
		setButtonClickable(true);
		// A finished recording always makes the free-correct button visible, even before anything
		// is uploaded.
		if (tvFPg.getVisibility() == View.GONE) {
			tvFPg.setVisibility(View.VISIBLE);
		}
		// Adds this length to the record statistics that onDestroy saves.
		ListenRecordStatistics.countRecordTime(length);
	}

	/**
	 * stop play audio
	 */
	private void stopPlay() {
		// Only a player that is playing is stopped; an idle one is left as it is.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * stop recording and playing
	 */
	private void stopPlayAndRecord() {
		stopPlay();
		if (isRecording) {
			stopRecord();
		}
	}

	/**
	 * play audio file
	 * 
	 * @param path
	 *            the file path
	 */
	private void playAudio(String path) {
		// Null or empty paths are ignored; reset clears the previous source so a new one can be
		// set.
		if (path != null && !path.isEmpty()) {
			player.reset();
			// Any error from setting the source or preparing is printed and the method returns
			// without playing.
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
	 * Shortest audio length accepted for either correction, compared in checkTicket and
	 * showUploadAudioDialog with the length stored by stopRecord.
	 */
	private int AUDIO_LENGTH_MIN = 20;

	/**
	 * prepare teacher correct
	 * 在点击教师批改后，检查以下是否有付费批改；
	 * 若有付费批改，直接进入录音上传界面；若没有，则去请求教师批改订单并进入提交学费界面
	 */
	private void checkTicket() {
		// A recording that is too short shows the notice dialog, built on first use and shown
		// again later, and no request is sent; a null questionInfo skips this check.
		if (questionInfo != null && questionInfo.getAudioLength() < AUDIO_LENGTH_MIN) {
			if (dialog_tooShort == null) {
				dialog_tooShort = new DialogShow(this,
						getString(R.string.audiolength_tooshort),
						getString(R.string.know), this);
			} else {
				dialog_tooShort.showLoading();
			}
		}else {
			if (loading == null) {
				loading = new LoadDialog(this, getString(R.string.loadding));
			}else {
				loading.showLoading();
			}
			RequestPay.validCorrectTicket(this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String content = new String(responseBody);
					Logger.i(TAG, "[validCorrectTicket] success:" + content);
					loading.dismissLoading();
					// -1 leads to the payment dialog; any other value is kept as the order id and
					// leads straight to the upload dialog.
					payOrderId = SpokenParse.parseCheckTicket(content);
					if (payOrderId != -1) {
						showUploadAudioDialog(TeacherCorrect);
					}else {
						showTeacherPgDialog();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					loading.dismissLoading();
					// A failed check also falls through to the payment dialog.
					showTeacherPgDialog();
					Logger.e(TAG, "[validCorrectTicket] request fail :"+ statusCode);
				}
			});
		}
	}
	/**
	 * Request and show teacher correct order information in dialog 
	 */
	private void showTeacherPgDialog() {
		RequestPay.getOrder(activity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				orderInfo = ParsePay.parseOrderInfo(new String(responseBody));
				if (orderInfo != null) {
					// The dialog is built once with the first order's price and reused; orderInfo
					// is replaced on each response and is what onSubmit pays.
					if (tDialog == null) {
						tDialog = new TeacherPgDialog(activity,
								orderInfo.getOrderPrice());
						tDialog.setSubmitListener(TpoSpokenActivity.this);
					}
					tDialog.showPgDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed order request is only logged; the user sees nothing.
				Logger.e(TAG, "Request order info fail" + statusCode);
			}
		});
	}

	/**
	 * request record rank and show it
	 */
	private void getRecordRank() {
		// The popup is built from the first non-empty result and reused; since the flag is set
		// only after showing it, an empty or failed response leads to a fresh request next time.
		if (isInitRankPop && rankPopWindow != null) {
			rankPopWindow.showPopWindow();
		} else {
			RequestSpoken.getRecordRank(questionInfo.getQuestionNum(), 1,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (responseBody != null) {
								ArrayList<HighScoreInfo> result = SpokenParse
										.parseRecordRank(new String(
												responseBody));
								if (!result.isEmpty()) {
									// The popup is created only while the activity is still alive,
									// since the response can arrive after it has begun finishing.
									if (activity != null
											&& !activity.isFinishing()) {
										if (rankPopWindow == null) {
											rankPopWindow = new RecordRankPopWindow(
													activity, bottomLayout,
													result);
										}
										rankPopWindow.showPopWindow();
										isInitRankPop = true;
									}
								} else {
									CommonTools.showShortToast(activity,
											R.string.no_high_score);
								}
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							CommonTools
									.showShortToast(activity, R.string.net_error);
							Logger.e(TAG, "quest record rank fail : "
									+ statusCode);
						}
					});
		}
	}

	/**
	 * get and show answer model
	 */
	private void getAnswerModel() {
		// Same reuse rule as the rank popup: the flag is set only after a shown popup, so an empty
		// or failed response is requested again.
		if (isInitModelPop && modelPopWindow != null) {
			modelPopWindow.showPopWindow();
		} else {
			RequestSpoken.getAnswerModel(questionInfo.getQuestionNum(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = SpokenParse
									.parseAnswerModel(new String(responseBody));
							if (result != null && !result.isEmpty()) {
								if (activity != null && !activity.isFinishing()) {
									if (modelPopWindow == null) {
										modelPopWindow = new ModelPopWindow(
												activity, bottomLayout, result);
									}
									modelPopWindow.showPopWindow();
									isInitModelPop = true;
								}
							} else {
								CommonTools.showShortToast(activity,
										R.string.no_model);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							CommonTools
									.showShortToast(activity, R.string.net_error);
							Logger.w(TAG, "quest answer model fail : "
									+ statusCode);
						}
					});
		}
	}

	/**
	 * sync the uploaded free-correct audio url to server
	 */
	private void syncFreeCorrect(String audioPath) {
		// A null or empty upload path sends nothing, and the upload dialog stays open.
		if (audioPath != null && !audioPath.isEmpty()) {
			// Sends the question number, uuid, audio length and a full audio URL built from a
			// fixed prefix plus the upload path.
			RequestSpoken.syncUpLoadPath(this, questionInfo.getQuestionNum(),
					questionInfo.getUuid(), "2", questionInfo.getAudioLength(),
					"http://audio-space.example" + audioPath, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// On success the upload dialog closes; a parsed result opens the
							// correction page and becomes the cached info, so the next tap on the
							// button goes straight to that page.
							loadDialog.dismiss();
							FreeCorrectInfo correct = SpokenParse
									.parseFreeCorrect(new String(responseBody));
							if (correct != null) {
								CommonTools.showShortToast(activity,
										R.string.audio_load_success);
								correct.setQuestionContent(questionInfo.getContent());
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
							// On failure the dialog shows its fail button and gets tag 3, a value
							// different from FreeCorrect and TeacherCorrect.
							if (loadDialog != null) {
								loadDialog.setFailButton();
								loadDialog.setTag(3);
							}
							Logger.e(TAG, "Sync free correct audio url fail"
									+ statusCode);
						}
					});
		}
	}

	/**
	 * sync the upload teacher-correct audio to server
	 * @param url upyun audio path
	 */
	private void syncTeacherCorrect(String url) {
		// Sends the full audio URL, the audio length, the question id and the question number for
		// the paid correction.
		RequestSpoken.syncPayAudio(activity, "http://audio-space.example" + url,
				questionInfo.getAudioLength(), questionInfo.getId(),
				questionInfo.getQuestionNum(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						loadDialog.dismiss();
						String content = new String(responseBody);
						// A response that parses as failure shows the sync error and, when a paid
						// order id is known, asks the server to re-sync that order.
						boolean result = SpokenParse.parseStatus(content);
						if (result) {
							CommonTools.showShortToast(activity, R.string.audio_load_success);
						}else {
							CommonTools.showShortToast(activity, R.string.sync_audio_fail);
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
						Logger.d(TAG, "[syncTeacherCorrect] fail: " + statusCode);
					}
				});
	}
	
	/**
	 * re-sync teacher correct audio url to server again
	 * @param orderId correct order id
	 */
	private void reSyncTeacherCorrect(int orderId){
		// Both callbacks are empty, so the outcome of the re-sync is never shown to the user.
		RequestSpoken.reSyncPayAudio(activity, orderId, new AsyncHttpResponseHandler() {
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
	 * open the free correct page
	 */
	private void startFreeCorrectPage(FreeCorrectInfo info) {
		Intent intent = new Intent(this, FreeCorrectActivity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

	/**
	 * Tags passed to showUploadAudioDialog and returned in complete; they pick the dialog title
	 * and which sync runs after the upload.
	 */
	private static final int FreeCorrect = 1;
	private static final int TeacherCorrect = 2;

	/**
	 * 批改上传至又拍云服务器
	 */
	private void showUploadAudioDialog(int tag) {
		if (questionInfo != null
				&& questionInfo.getAudioLength() < AUDIO_LENGTH_MIN) {
			if (dialog_tooShort == null) {
				dialog_tooShort = new DialogShow(this,
						getString(R.string.audiolength_tooshort),
						getString(R.string.know), this);
			} else {
				dialog_tooShort.showLoading();
			}
		} else {
			int id;
			if (tag == FreeCorrect) {
				id = R.string.free_correct;
			} else {
				id = R.string.t_correct;
			}
			// The upload dialog is built with the local and save paths of the current recording,
			// and built again when the recording changes. Otherwise later calls only reset its
			// buttons and show it again.
			String localPath = questionInfo.getLocalAudioUrl();
			if (loadDialog == null
					|| (localPath != null && !localPath.equals(loadDialogLocalPath))) {
				loadDialogLocalPath = localPath;
				// savePath is the local path from the first FILETAG onward; for a local path
				// /data/x/Tpo/123.mp3 it is Tpo/123.mp3.
				String savePath = localPath.substring(localPath.indexOf(FILETAG));
				loadDialog = new UpLoadAudioDialog(activity, id, localPath,
						savePath);
				loadDialog.setLoadListener(this);
				loadDialog.show();
			} else {
				loadDialog.resetButton();
				loadDialog.show();
			}
			// The tag is set on every call, so a reused dialog reports the kind of correction
			// chosen this time.
			loadDialog.setTag(tag);
		}
	}

	@Override
	public void onTick(String time) {
		tvTime.setText(time);
	}

	@Override
	public void onFinish(int time) {
		if (isRecording) {
			stopRecord();
		}
	}

	@Override
	public void complete(String result, int tag) {
		loadDialog.setTitleContent(R.string.sync_info);
		if (tag == FreeCorrect) {
			questionInfo.setAudioUrl(result);
			syncFreeCorrect(result);
		} else {
			syncTeacherCorrect(result);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPlay();
		// A live recording is stopped so its length is counted; otherwise only the countdown is
		// stopped. The statistics are saved last, after stopRecord may have added to them.
		if (isRecording) {
			stopRecord();
		} else {
			timeCount.stop();
		}
		if (rankPopWindow != null && rankPopWindow.isShowing()) {
			rankPopWindow.dismissPopWindow();
		}
		btRecord.getBackGround().recycle();
		ListenRecordStatistics.saveListenRecordTime(this);
	}

	/**
	 * save the question read status to database after user operate the page.
	 */
	private void saveReadStatus() {
		TpoSpokenDao mSpokenDao = (TpoSpokenDao) SpokenCacheManager
				.getInstance().getCacheDao(SpokenCacheManager.TYPE.TPOSPOKEN);
		// A TPO whose speak status is 2 is left unchanged. Otherwise an unread question (status 0)
		// becomes 1, and so does the TPO speak status.
		if (tpo.getSpeakStatus() == 2) {
		} else {
			if (questionInfo.getStatus() == 0) {
				questionInfo.setStatus(1);
				mSpokenDao.updateQuestionStatus(questionInfo.getId(),
						questionInfo.getSpokenId(), 1);
			}
			if (tpo.getSpeakStatus() == 0) {
				tpo.setSpeakStatus(1);
				mSpokenDao.updateTpoSpeakStatus(tpo.getId(),
						1);
			} else {
				// A TPO whose speak status is already 1 is rechecked by the DAO instead of being
				// set directly.
				mSpokenDao.checkTpoSpeakStatus(tpo.getId());
			}
		}
	}

	/**
	 * check user login status
	 * @return true代表已登录，否则false
	 */
	private boolean checkUserStatus() {
		// Logged in means userId is set and differs from Constants.DeviceIMEI.
		if (UserDataInfo.userId == null ||
				UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			return false;
		}
			return true;
	}

	/* (non-Javadoc)
	 * @see com.jalrodex.tpo.widgets.TeacherPgDialog.PgSubmitListener#onSubmit()
	 */
	@Override
	public void onSubmit() {
		// pay for teacher correct
		PayService payService = new PayService(activity);
		// Pays with the order fetched in showTeacherPgDialog; a successful payment opens the
		// teacher-correction upload dialog, and a failed one shows a toast.
		payService.startAliPay(orderInfo);
		payService.setPayListener(new PayService.PayListener() {
			@Override
			public void onPay(boolean isPay) {
				if (isPay) {
					showUploadAudioDialog(TeacherCorrect);
				} else {
					CommonTools.showShortToast(activity, R.string.pay_fail);
				}
			}
		});
	}
}
