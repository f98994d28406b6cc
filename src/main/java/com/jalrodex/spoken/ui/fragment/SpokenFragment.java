/*
 * Shows one spoken-practice question inside a pager, lets the user record a timed answer, and
 * keeps that answer in the local database. It uploads the file to remote storage, then registers
 * it with the practice server, and shows the server's grading (scores, comment, graded audio) once
 * available. It also lists other users' recordings page by page below the question, loading more
 * when the footer scrolls into view. Playback and recording share three flags (isRecording,
 * isPlaying, isUploadPlaying), and any action that starts one first stops the others through
 * MKRecorder and the list adapter. JSON responses for the list and upload requests reach
 * onResponse, which calls a public method named by the request's executeMethod string.
 */
package com.jalrodex.spoken.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.mike.aframe.audio.AudioCallBack;
import com.mike.aframe.audio.MKAudio;
import com.mike.aframe.utils.FileUtils;
import com.mike.aframe.utils.StringUtils;
import com.mike.aframe.utils.SystemTool;
import com.mike.aframe.utils.TimeCount;
import com.umeng.analytics.MobclickAgent;
import com.upyun.UploadTask;
import com.upyun.bean.ReturnBean;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.jalrodex.spoken.ConstantGloble;
import com.jalrodex.spoken.R;
import com.jalrodex.spoken.entity.AudioBean;
import com.jalrodex.spoken.entity.NetAudioBean;
import com.jalrodex.spoken.entity.QuestionBean;
import com.jalrodex.spoken.entity.TagBean;
import com.jalrodex.spoken.entity.UploadBean;
import com.jalrodex.spoken.ui.activity.SpokenActivity;
import com.jalrodex.spoken.ui.adapter.SpokenNetRecordAdapter;
import com.jalrodex.spoken.ui.callback.ViewPagerScorllCallBack;
import com.jalrodex.spoken.utils.MKRecorder;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.spoken.utils.SpokenRecordStateControl;
import com.jalrodex.spoken.volley.FastJSONRequest;
import com.jalrodex.spoken.volley.FastJSONRequestBody;
import com.jalrodex.spoken.volley.FastResponse;
import com.jalrodex.spoken.volley.VolleyManager;
import com.jalrodex.spoken.widget.InnerScrollView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only the six-argument constructor fills the question, callbacks and state control; with the
 * empty constructor mQuestionBean stays null, so initView only logs and no content loads.
 */
@SuppressLint("ValidFragment")
public class SpokenFragment extends Fragment implements
		View.OnClickListener, SpokenRecordStateControl.StateRecordChangeListener,
		FastResponse.Listener<JSONObject>, Response.ErrorListener, AudioCallBack {
	private View mView;
	private ImageView mUploadImg = null;
	private RelativeLayout mNetRecordTitleRl = null;
	/**
	 * Prefix joined with mPosition in every lifecycle log, so logs from several pages in the pager
	 * can be told apart.
	 */
	private String TAG = "GC_FOR_ALLOC-->";
	/**
	 * Holds the URL of the latest list request; onDestroy passes its text to the queue's cancelAll
	 * as the tag of requests to drop.
	 */
	private StringBuffer mUrlBuffer = null;
	private LinearLayout mEditorLl = null;
	private RelativeLayout mEditorRl = null;
	private RelativeLayout mEditorDetailRl = null;
	private TextView mQuestionNumTv;
	private TextView mQuestionLabelTv;
	private TextView mQuestionContentTv;
	private LinearLayout mQuestionContentLL;
	private RelativeLayout mQuestionNumRl;
	private TextView mMyRecordTv;
	private ImageView mMyPlayImg;
	private ImageView mRecordStateImg;
	private TextView mMyRecordTimeTv;
	private RelativeLayout mMyRecordRl;
	private RecordView mRecordView;
	private RelativeLayout mRecordRl;
	private TextView mCountTimeTv;
	private ImageView mEmptyImg;
	private ProgressBar mLoadProgressbar;
	private TextView mRefreshTv;
	private ImageView mCorrectPlayImg = null;
	private TextView mCorrectPlayTime = null;
	private TextView mCorrectStateTv = null;
	private RatingBar mCorrectExpressRtb = null;
	private RatingBar mCorrectLanguageRtb = null;
	private RatingBar mCorrectContentRtb = null;
	private RelativeLayout mCorrectScoreRl = null;
	private TextView mCorrectScoreTv = null;
	private TextView mCorrectEvaluateTv = null;

	/**
	 * True while a list request started by load-more or by a title click is in flight; it blocks
	 * further scroll-triggered loads and title refreshes, and tells onErrorResponse to only clear
	 * itself.
	 */
	private boolean pullRefreshFlag = false;
	/**
	 * Set at the end of startRecord and cleared by both stopRecord overloads; clicks and
	 * broadcasts read it to end a recording before playing anything.
	 */
	private boolean isRecording = false;
	/**
	 * Playback state of the user's own recording: 0 stopped, 1 playing, 2 paused; the play-button
	 * click walks 0 to 1, 1 to 2 and 2 back to 1.
	 */
	private int isPlaying = 0;
	/**
	 * Same 0/1/2 states as isPlaying, but for the graded audio behind the correct-play button.
	 */
	private int isUploadPlaying = 0;
	/**
	 * Passed to SpokenLoger with every lifecycle log call.
	 */
	private boolean lifeFlag = true;

	/**
	 * Question category, compared with the ConstantGloble TPO, forecast and gold values; it picks
	 * the label row, the upload recordType and the analytics keys.
	 */
	private int isTpo = 0;

	/**
	 * Extension handed to Strategy for new recordings; the constructor sets it to "wav".
	 */
	private String fileType;

	private String folder;

	/**
	 * File of the current own recording: set from Strategy.start when recording begins and from
	 * tempAudioBean in endRecordState, and compared with the file name given to the reset
	 * listeners.
	 */
	private String path;

	/**
	 * Created in the constructor, recreated in onResume when onDestroy has nulled it, and
	 * registered on every resume.
	 */
	private StopAllPlayRecordingBroadcast stopAllReceiver = null;

	private TimeCount timeCount;

	/**
	 * The user's saved local recording; while it is non-null and no upload exists,
	 * refreshCorrectRecordData shows an enabled upload button.
	 */
	AudioBean tempAudioBean = null;

	/**
	 * Chooses update over save in setCacheBean, so one question keeps one row for userId 0.
	 */
	private boolean hasAudioBeanInDb = false;

	private Strategy strategyforRecord;

	private InnerScrollView mInnerScrollView;

	/**
	 * 1-based page of the other-users list; 1 means replace the list, any higher value means
	 * append.
	 */
	private int pageNum = 1;// 当前页

	/**
	 * Page size sent with every list request.
	 */
	private final int pageSize = 20;// 默认为20

	private ListView mFragmentListView = null;

	/**
	 * Whether the graded detail panel is expanded; the editor title click flips it.
	 */
	private boolean mExpandEditorFlag = false;// 展开

	/**
	 * Server record of the uploaded answer and its grading; null means nothing uploaded or nothing
	 * found for this question.
	 */
	private UploadBean mUploadBean = null;

	private ProgressDialog uploadDialog = null;

	private ProgressDialog downloadDialog = null;

	private ViewPagerScorllCallBack scrollListener;

	/**
	 * 0-based index of this question in the pager; shown as mPosition + 1 in the counter.
	 */
	private int mPosition;

	private int mTotal;

	private QuestionBean mQuestionBean;

	private LinearLayout mFooterView;

	private ProgressBar mFooterProgressBar;

	private TextView mFooterTextView;

	/**
	 * Items backing mNetRecordAdapter; replaced on page 1 and appended to on later pages.
	 */
	private ArrayList<NetAudioBean> beanList;

	private SpokenNetRecordAdapter mNetRecordAdapter;

	/**
	 * Receives this fragment as its StateRecordChangeListener; setState is called with RECORDING
	 * or RECORD_END.
	 */
	private SpokenRecordStateControl mStateControl;

	public SpokenFragment() {
	}

	/**
	 * Stores the pager callback, question, counters and category; the activity argument is not
	 * kept, since the fragment uses getActivity() instead.
	 */
	public SpokenFragment(ViewPagerScorllCallBack viewPagerScrollListener,
			SpokenActivity baseFragmentActivity, QuestionBean bean, int total,
			int position, int isTpo) {
		scrollListener = viewPagerScrollListener;
		mPosition = position;
		mTotal = total;
		mQuestionBean = bean;
		mStateControl = new SpokenRecordStateControl(this);
		// Made here so onResume can register it on the first resume.
		stopAllReceiver = new StopAllPlayRecordingBroadcast();
		this.isTpo = isTpo;
		fileType = "wav";
	}

	/**
	 * The list is inflated first because findViewById hands it to the inner scroll view, and the
	 * question header is added before initView sets an adapter. A stored local recording for this
	 * question (userId 0) moves the state control to RECORD_END; otherwise the record buttons are
	 * refreshed for the no-recording case.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mFragmentListView = (ListView) inflater.inflate(
				R.layout.fragment_s_spoken_list, container, false);
		mView = inflater.inflate(R.layout.fragment_s_spoken, null);
		findViewById();
		mFragmentListView.addHeaderView(mView);
		mRecordView.setBackGroundId(R.drawable.spoken_record_bg);
		// Resets paging so a recreated view starts from the first page again.
		pageNum = 1;
		initView();
		if (mQuestionBean != null) {
			ArrayList<AudioBean> list = (ArrayList<AudioBean>) ((SpokenActivity) getActivity())
					.getDB().findAllByWhere(
							AudioBean.class,
							"questionId = " + mQuestionBean.getId()
									+ " and userId = 0");
			if (list != null && list.size() > 0) {
				tempAudioBean = list.get(0);
				hasAudioBeanInDb = true;
				mStateControl
						.setState(SpokenRecordStateControl.RECORD_END);
			} else {
				refreshCorrectRecordData();
				SpokenLoger
						.d("SpokenFragment：onCreatView", "未检测到有录音数据");
			}
			// Upload stays disabled until the graded-record request answers: a failed request, an
			// empty result or a null content may enable it again.
			mUploadImg.setEnabled(false);
		}
		SpokenLoger.d(lifeFlag, "onCreateView", TAG + mPosition);
		return mFragmentListView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SpokenLoger.d(lifeFlag, "onAttach", TAG + mPosition);
	}

	/**
	 * Teardown order: cancel queued list requests, unregister the stop receiver, drop view fields,
	 * stop adapter playback, then strip drawable callbacks from the header.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SpokenLoger.d(lifeFlag, "onDestory", TAG + mPosition);
		if (mUrlBuffer != null)
			((SpokenActivity) getActivity()).getQueue().cancelAll(
					mUrlBuffer.toString());
		// unregisterReceiver throws when the receiver is not registered; the catch keeps teardown
		// going in that case.
		try {
			if (stopAllReceiver != null) {
				getActivity().unregisterReceiver(stopAllReceiver);
				stopAllReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setNull();
		if (mNetRecordAdapter != null) {
			mNetRecordAdapter.stopAllDoing();
		} else {
			mNetRecordAdapter = null;
		}
		beanList = null;
		// Runs after setNull because it walks mView, which setNull leaves in place; the field is
		// cleared only afterwards.
		unbindDrawables(mView);
		mView = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		SpokenLoger.d(lifeFlag, "onDetach", TAG + mPosition);
	}

	@Override
	public void onStart() {
		super.onStart();
		SpokenLoger.d(lifeFlag, "onStart", TAG + mPosition);
	}

	@Override
	public void onStop() {
		super.onStop();
		SpokenLoger.d(lifeFlag, "onStop", TAG + mPosition);
	}

	/**
	 * Fills the header for the question, sets an empty adapter, puts the record area in its
	 * no-recording state, then starts the list request and the graded-record request. For forecast
	 * and gold questions the label row joins tag names with "/", for example two tags mapped to
	 * "A" and "B" give "A/B".
	 */
	protected void initView() {
		if (mQuestionBean != null) {
			if (isTpo == ConstantGloble.SPOKEN_TPO) {
				mQuestionNumRl.setVisibility(View.GONE);
			}
			if (isTpo == ConstantGloble.SPOKEN_FORECAST
					|| isTpo == ConstantGloble.SPOKEN_GOLD) {
				mQuestionLabelTv.setVisibility(View.VISIBLE);
				ArrayList<TagBean> tags = mQuestionBean.getTags();
				StringBuffer buffer = new StringBuffer();
				if (tags != null) {
					int length = tags.size();
					if (length > 0) {
						buffer.append(ConstantGloble.QUESTION_LABLE_MAP
								.get(tags.get(0).getTagId()));
					}
					for (int i = 1; i < length; i++) {
						buffer.append("/"
								+ ConstantGloble.QUESTION_LABLE_MAP.get(tags
										.get(i).getTagId()));
					}
				}
				mQuestionLabelTv.setText(buffer.toString());
			}else{
				mQuestionLabelTv.setVisibility(View.GONE);
			}
			// For mPosition 0 and mTotal 5 the counter reads "1/5".
			mQuestionNumTv.setText("" + (mPosition + 1) + "/" + mTotal);
			mQuestionContentTv.setText(mQuestionBean.getContent());
			// An empty adapter is attached at once; getNewsRecordCallBack swaps in a new one when
			// page 1 arrives.
			beanList = new ArrayList<NetAudioBean>();
			mNetRecordAdapter = new SpokenNetRecordAdapter(
					(SpokenActivity) getActivity(), beanList, mQuestionBean,
					isTpo);
			mFragmentListView.setAdapter(mNetRecordAdapter);
			initState();// 初始化为无录音时的状态
			refreshNetRecordData();
			refreshRecordData();
		} else {
			SpokenLoger.e("SpokenFragmetn:initView", "no QUestion to Show");
		}

	}

	/**
	 * Asks the server for this user's uploaded answer to the question's uuid. This request has its
	 * own listener, which expects state "1" and a "content" field, unlike the list's "SUCCESS" and
	 * "list". Network errors go to onErrorResponse, which also updates the list's progress and
	 * retry views.
	 */
	private void refreshRecordData() {
		String uuid = mQuestionBean.getUuid();
		VolleyManager.getInstance().beginSubmitRequest(
				((SpokenActivity) getActivity()).getQueue(),
				(new FastJSONRequest(
						Request.Method.GET,
						"http://api.example/service/practice/audio/uuid?uuid="
								+ uuid,
						"getCorrectSuccess", null,
						new FastResponse.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject obj,
									String executeMethod, boolean dialogFlag) {

								try {
									String status = obj.getString("state");
									String results = "";
									if ("1".equals(status)) {// 成功
										if (obj.get("content") != null) {
											SpokenLoger.d("onResponse",
													"uploadBean : content is not null");
											results = obj.get("content")
													.toString();
											getCorrectSuccess(results);

										} else {// 没有内容
											SpokenLoger.d("onResponse",
													"uploadBean : content is null");
											// Nothing uploaded yet: clearing mUploadBean lets
											// refreshCorrectRecordData show an enabled upload
											// button if a local recording exists, and hides the
											// graded area.
											mUploadBean = null;
											refreshCorrectRecordData();
											setCorrectRelativeLayout(mUploadBean);
										}
									} else {// 失败
										// A failed lookup re-enables upload so the user can still
										// send the recording.
										SpokenLoger.i("", "");
										onErrorResponse(null);
										if (mUploadImg != null) {
											mUploadImg.setEnabled(true);
										}
									}
								} catch (Exception e) {
									onErrorResponse(null);
									if (mUploadImg != null) {
										mUploadImg.setEnabled(true);
									}
									e.printStackTrace();
								}
							}
						}, this)));
	}

	/**
	 * Public with one String argument to match the reflective dispatch in onResponse; the
	 * graded-record listener also calls it directly.
	 */
	public void getCorrectSuccess(String json) {
		if (!StringUtils.isEmpty(json)) {
			mUploadBean = JSONObject.parseObject(json, UploadBean.class);
			setCorrectRelativeLayout(mUploadBean);
		} else {// 没有内容
			if (mUploadImg != null)
				mUploadImg.setEnabled(true);
		}
	}

	/**
	 * Three cases: nothing uploaded and no recording hides play and upload; a recording not yet
	 * uploaded shows both with upload enabled; an uploaded answer shows both with upload disabled.
	 */
	private void refreshCorrectRecordData() {
		if (mUploadBean == null) {// 没有批改后录音数据
			if (tempAudioBean != null) {
				mMyPlayImg.setVisibility(View.VISIBLE);
				mUploadImg.setVisibility(View.VISIBLE);
				mUploadImg.setEnabled(true);
			} else {
				mMyPlayImg.setVisibility(View.GONE);
				mUploadImg.setVisibility(View.GONE);
			}
		} else {// 已上传
			mMyPlayImg.setVisibility(View.VISIBLE);
			mUploadImg.setVisibility(View.VISIBLE);
			mUploadImg.setEnabled(false);
		}
	}

	/**
	 * Used for the first load and the retry text; it keeps pageNum as it is and shows only the
	 * progress bar while the request runs.
	 */
	private void refreshNetRecordData() {
		mLoadProgressbar.setVisibility(View.VISIBLE);
		mEmptyImg.setVisibility(View.GONE);
		mRefreshTv.setVisibility(View.GONE);
		pullRefreshData();
	}

	/**
	 * For questionNum 12 on page 2 the URL ends in "getOpenyy/12?pageNum=2&pageSize=20". The
	 * result comes back through onResponse, which calls getNewsRecordCallBack by name.
	 */
	private void pullRefreshData() {
		mUrlBuffer = new StringBuffer();
		mUrlBuffer.append("http://records.example/openyy/openyyManage/getOpenyy/");
		mUrlBuffer.append(mQuestionBean.getQuestionNum());
		mUrlBuffer.append("?pageNum=");
		mUrlBuffer.append(pageNum);
		mUrlBuffer.append("&pageSize=");
		mUrlBuffer.append(pageSize);
		VolleyManager.getInstance().beginSubmitRequest(
				((SpokenActivity) getActivity()).getQueue(),
				(new FastJSONRequest(Request.Method.GET, mUrlBuffer.toString(),
						"getNewsRecordCallBack", new HashMap<String, String>(),
						this, this)));
	}

	/**
	 * Handles one page of other users' recordings. An empty or "[]" body ends paging; page 1
	 * replaces the list, adapter and footer; later pages append to the list. The scroll listener
	 * is set again on every call, so load-more keeps working after either path.
	 */
	public void getNewsRecordCallBack(String json) {
		mLoadProgressbar.setVisibility(View.GONE);
		mRefreshTv.setVisibility(View.GONE);
		// onResponse passes "" when the reply has no list; removing "[]" makes an empty JSON array
		// count as no data as well.
		if (json == null
				|| StringUtils.isEmpty(json.replace("[]", ""))) {
			pullRefreshFlag = false;
			// Existing items or a page beyond the first mean the end was reached, so the footer
			// shows the all-loaded text; otherwise the empty image shows.
			if (beanList != null && (beanList.size() > 0 || pageNum > 1)) {// 加载完毕
				SpokenLoger.d(pageNum + ":" + beanList.size(),
						"getNewsRecordCallBack加载完毕");
				mFooterProgressBar.setVisibility(View.GONE);

				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(getResources().getString(
						R.string.spoken_load_all));

				mFooterView.setVisibility(View.VISIBLE);
				mEmptyImg.setVisibility(View.GONE);
			} else {// 暂无数据
				SpokenLoger.d("", "getNewsRecordCallBack暂无数据");
				mEmptyImg.setVisibility(View.VISIBLE);
			}

		} else {
			// Any reply that reaches here resets pullRefreshFlag, so the next scroll to the footer
			// can request again.
			ArrayList<NetAudioBean> tempList = (ArrayList<NetAudioBean>) JSONArray
					.parseArray(json, NetAudioBean.class);
			if (pullRefreshFlag) {
				pullRefreshFlag = false;
			}
			if (pageNum != 1) {// 上拉获取更多数据的时候
				SpokenLoger.d("", "getNewsRecordCallBack添加数据");
				for (NetAudioBean bean : tempList) {
					beanList.add(bean);
				}
				mNetRecordAdapter.notifyDataSetChanged();
				mEmptyImg.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);

			} else {
				SpokenLoger.d("", "getNewsRecordCallBack初始数据");
				// The old footer is removed and a fresh one inflated; the count check stops a
				// second footer from being added.
				if (mFooterView != null)
					mFragmentListView.removeFooterView(mFooterView);
				mFooterView = (LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.spoken_pull_up_refresh_bottom, null);
				mFooterProgressBar = (ProgressBar) mFooterView
						.findViewById(R.id.spoken_listview_foot_progress);
				mFooterTextView = (TextView) mFooterView
						.findViewById(R.id.spoken_listview_foot_more);
				// 防止重复添加listView的footView
				if (mFragmentListView.getFooterViewsCount() <= 0)
					mFragmentListView.addFooterView(mFooterView);
				mFooterView.setVisibility(View.GONE);
				// A new adapter is built because the old one still refers to the list it was
				// created with.
				beanList = tempList;

				mNetRecordAdapter = new SpokenNetRecordAdapter(
						(SpokenActivity) getActivity(), beanList,
						mQuestionBean, isTpo);
				mFragmentListView.setAdapter(mNetRecordAdapter);
				mEmptyImg.setVisibility(View.GONE);
				mRefreshTv.setVisibility(View.GONE);
			}
		}
		mFragmentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!pullRefreshFlag) {
					// Load-more is tried only when at least 10 items are listed (or the list is
					// null); with 7 items the footer never triggers a request.
					if (beanList == null || beanList.size() >= 10) {
						boolean endFlag = false;
						if (view != null) {
							try {
								// The footer counts as reached when its list position equals the
								// last visible one; getPositionForView returns -1 if the footer is
								// not in the list, and any exception counts as not reached.
								endFlag = (mFooterView != null && view
										.getPositionForView(mFooterView) == view
										.getLastVisiblePosition());
							} catch (Exception e) {
								e.printStackTrace();
								endFlag = false;
							}

						}
						if (endFlag) {
							SpokenLoger
									.d("getNewsRecordCallBack", "scroll end");
							mFooterTextView.setText(getResources().getString(
									R.string.spoken_load_more));
							mFooterView.setVisibility(View.VISIBLE);
							mFooterProgressBar.setVisibility(View.VISIBLE);
							mFooterProgressBar.setVisibility(View.VISIBLE);

							// The flag is set before the request so more scroll-state changes
							// during the load do not ask for the same page twice.
							pullRefreshFlag = true;
							pageNum = pageNum + 1;
							pullRefreshData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	/**
	 * Registers the stop receiver at every resume with the highest priority for the shared action
	 * string.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SpokenLoger.d(lifeFlag, "onResume", TAG + mPosition);
		if (stopAllReceiver == null) {
			stopAllReceiver = new StopAllPlayRecordingBroadcast();
		}
		// 注册停止播放录音的广播，并设置优先级为int最大值
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.jalrodex.spoken");
		mFilter.setPriority(Integer.MAX_VALUE);
		((SpokenActivity) getActivity()).registerReceiver(stopAllReceiver,
				mFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		SpokenLoger.d(lifeFlag, "onPause", TAG + mPosition);
	}

	/**
	 * Ends recording and all playback once the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopAll();
	}

	/**
	 * Also the error listener for the upload notice, so an open upload dialog is closed first.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		// A failed pull refresh or load-more only clears the flag. Otherwise the retry text appears only when
		// no items are listed, so a failed load-more leaves the list as it is.
		if (pullRefreshFlag) {
			pullRefreshFlag = false;
		} else {
			if (mLoadProgressbar != null)
				mLoadProgressbar.setVisibility(View.GONE);
			if (beanList == null || beanList.size() <= 0) {// 不是加载更多的时候才显示加载数据失败
				if (mRefreshTv != null)
					mRefreshTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Dispatches by view id: retry text, record toggle, own play, editor title, list title
	 * refresh, upload and graded play.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.spoken_click_refresh_tv) {
			refreshNetRecordData();
		} else if (id == R.id.spoken_record_rl) {
			// Any playback is stopped and both icons reset before recording starts or stops.
			if (isPlaying != 0 || isUploadPlaying != 0) {
				isPlaying = 0;
				isUploadPlaying = 0;
				MKRecorder.getInstance().stopPlay();
				if (mMyPlayImg != null)
					mMyPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
				if (mCorrectPlayImg != null)
					mCorrectPlayImg
							.setBackgroundResource(R.drawable.spoken_my_play);
			}
			if (isRecording) {// 正在录音 结束录音
				stopRecord(1);
			} else {// 没有开始录音 ， 开始录音
				startRecord(); // 开始录音
			}
		} else if (id == R.id.spoken_my_play_img) {
			// From stopped, playing begins after ending a recording and stopping list playback; a
			// saved path plays the local file, otherwise the graded audio is downloaded and
			// played.
			if (isPlaying == 0) {// 从未播放
				if (isRecording) {// 当前正在录音
					stopRecord();
				}
				isPlaying = 1;
				MobclickAgent.onEvent(getActivity(), "aListenRecordMine",
						uMengAnalyze());
				mMyPlayImg
						.setBackgroundResource(R.drawable.spoken_my_play_pause);
				if (mNetRecordAdapter != null) {
					mNetRecordAdapter.stopAllDoing();
				}
				if (tempAudioBean != null && !StringUtils.isEmpty(path)) {
					MKRecorder.getInstance().startPlay(
							new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											isPlaying = 0;
											if (mMyPlayImg != null)
												mMyPlayImg
														.setBackgroundResource(R.drawable.spoken_my_play);
										}
									});
								}
							}, new MKRecorder.ResetListener() {

								// MKRecorder reports which file it resets; another file, or this
								// file while the graded audio is playing, means this button's
								// playback ended, so its state and icon are reset.
								@Override
								public void resetListener(String fileName) {
									if (!path.equals(fileName)) {
										isPlaying = 0;
										if (mMyPlayImg != null)
											mMyPlayImg
													.setBackgroundResource(R.drawable.spoken_my_play);
									} else {

										if (isUploadPlaying != 0) {
											isPlaying = 0;
											if (mMyPlayImg != null)
												mMyPlayImg
														.setBackgroundResource(R.drawable.spoken_my_play);
										}
										if (isPlaying != 0) {
										}
									}
								}
							}, path);
				} else {// 下载音频文件
					// The download callback stores the file on mUploadBean and plays it with the
					// same completion and reset handling as the local branch.
					MKAudio.getInstance().setAudioCallBack(
							new AudioCallBack() {

								@Override
								public void audioLoading(View view) {
								}

								@Override
								public void audioLoadSuccess(String filePath) {
									if (downloadDialog != null) {
										downloadDialog.dismiss();
									}
									mUploadBean.setLocalPath(filePath);
									MKRecorder.getInstance().startPlay(
											new MediaPlayer.OnPreparedListener() {
												@Override
												public void onPrepared(
														MediaPlayer mp) {
													mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

														@Override
														public void onCompletion(
																MediaPlayer mp) {
															isPlaying = 0;
															mMyPlayImg
																	.setBackgroundResource(R.drawable.spoken_my_play);
														}
													});
												}
											}, new MKRecorder.ResetListener() {

												@Override
												public void resetListener(
														String fileName) {
													if (path != null
															&& !path.equals(fileName)) {
														isPlaying = 0;
														if (mMyPlayImg != null)
															mMyPlayImg
																	.setBackgroundResource(R.drawable.spoken_my_play);
													} else {
														if (isUploadPlaying != 0) {
															isPlaying = 0;
															if (mMyPlayImg != null)
																mMyPlayImg
																		.setBackgroundResource(R.drawable.spoken_my_play);
														}
														if (isPlaying != 0) {
														}
													}
												}
											}, filePath);
								}

								@Override
								public void audioLoadFailure(String url,
										String msg) {
									isPlaying = 0;
									if (mMyPlayImg != null)
										mMyPlayImg
												.setBackgroundResource(R.drawable.spoken_my_play);
									if (downloadDialog != null) {
										downloadDialog.dismiss();
									}
								}
							});

					// A dialog that already exists is cancelled and shown again rather than
					// rebuilt.
					if (downloadDialog == null) {
						downloadDialog = ProgressDialog.show(getActivity(),
								"", "正在下载", false, false);
					} else {
						downloadDialog.cancel();
						downloadDialog.show();
					}
					// The download starts only when the graded record has a non-empty audio URL.
					if (mUploadBean != null
							&& !mUploadBean.getAudioUrl().isEmpty()) {
						MKAudio.getInstance().startDownload(mCorrectPlayImg,
								mUploadBean.getAudioUrl());
					}
				}
			} else if (isPlaying == 1) {// 暂停播放
				// Pause and resume use the shared MKRecorder player, so they act on whichever file
				// it last started.
				isPlaying = 2;
				mMyPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
				MKRecorder.getInstance().pausePlay();

			} else if (isPlaying == 2) {// 继续播放
				isPlaying = 1;
				mMyPlayImg
						.setBackgroundResource(R.drawable.spoken_my_play_pause);
				MKRecorder.getInstance().continuePlay();
			} else {
				SpokenLoger.d("MediaPlayer", "no cached state");
			}
		} else if (id == R.id.spoken_editor_title_rl) {
			if (mExpandEditorFlag) {
				mExpandEditorFlag = false;
				mEditorDetailRl.setVisibility(View.GONE);
			} else {
				mExpandEditorFlag = true;
				mEditorDetailRl.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.spoken_net_record_ll) {
			// Reloads page 1 after stopping list playback; the flag makes a failure only clear
			// itself and blocks repeat clicks until the reply arrives.
			if (!pullRefreshFlag) {
				mNetRecordAdapter.stopAllDoing();
				pullRefreshFlag = true;
				pageNum = 1;
				pullRefreshData(); // 刷新网络录音，同时停止播放
			} else {
				SpokenLoger.d("onClick", "正在刷新");
			}

		} else if (id == R.id.spoken_my_upload_img) {
			// stopAll runs first so an ongoing recording is ended and saved before the file is
			// sent.
			stopAll();
			if (StringUtils.isEmpty(ConstantGloble.token)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.spoken_upload_tips),
						Toast.LENGTH_SHORT).show();
			} else {
				if (tempAudioBean != null) {
					// The remote key is the local path from the audio folder marker onward, for
					// example ".../sdcard/xiaomatf21/audio/42/a.wav" becomes
					// "xiaomatf21/audio/42/a.wav".
					int index = tempAudioBean.getLocalPath().indexOf(
							"xiaomatf21/audio/");
					// Without the marker in the path, nothing is uploaded and no dialog or message
					// appears.
					if (index != -1) {
						if (uploadDialog == null) {
							uploadDialog = ProgressDialog.show(getActivity(),
									"", "正在上传", false, false);
						} else {
							uploadDialog.cancel();
							uploadDialog.show();
						}
						new UploadTask(
								new File(tempAudioBean.getLocalPath()),
								tempAudioBean.getLocalPath().substring(index),
								new ProgressListener() {
									@Override
									public void transferred(
											long transferedBytes, long totalBytes) {
										// Percentage in whole numbers: 512 of 2048 bytes logs 25%.
										long per = (100 * transferedBytes)
												/ (totalBytes);
										SpokenLoger.d("upload", per + "%");
									}
								}, new CompleteListener() {

									@Override
									public void result(boolean isComplete,
											String result, String error) {
										ReturnBean rb = JSON
												.parseObject(result,
														ReturnBean.class);
										SpokenLoger.d("传送又拍云结果", result);
										if (rb != null) {
											// Code 200 from storage leads to noticeServer, which
											// keeps the upload dialog open until the server
											// replies; any other code or an unparsable result
											// closes it with a failure toast.
											if (rb.getCode() == 200) {
												noticeServer(rb);
											} else {
												uploadDialog.dismiss();
												((SpokenActivity) getActivity())
														.showShortToast("上传失败"
																+ rb.getCode());
												SpokenLoger.d("上传失败",
														rb.getCode() + "");
											}
										} else {
											uploadDialog.dismiss();
											((SpokenActivity) getActivity())
													.showShortToast("上传失败");
										}
									}
								}).execute();
					}
				} else {
					Toast.makeText(getActivity(), "还未录音，按钮不应该显示",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (id == R.id.spoken_correct_play_img) {
			// Starting graded playback stops the own-recording player and icon, ends any recording
			// and stops list playback. A cached local copy plays at once; otherwise this fragment
			// becomes the download callback and audioLoadSuccess plays the file.
			if (isUploadPlaying == 0) {// 从未播放
				isUploadPlaying = 1;
				isPlaying = 0;
				MKRecorder.getInstance().stopPlay();
				if (mMyPlayImg != null)
					mMyPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
				if (isRecording) {// 当前正在录音
					stopRecord();
				}
				mCorrectPlayImg
						.setBackgroundResource(R.drawable.spoken_my_play_pause);
				if (mNetRecordAdapter != null) {
					mNetRecordAdapter.stopAllDoing();
				}
				// The local path is set by uploadSuccess to the user's own file, or by
				// audioLoadSuccess after a download.
				if (!StringUtils.isEmpty(mUploadBean.getLocalPath())) {// 批改后录音已在本地
					audioLoadSuccess(mUploadBean.getLocalPath());
				} else {// 批改后录音不在本地，需要下载
					MKAudio.getInstance().setAudioCallBack((AudioCallBack) this);
					if (downloadDialog == null) {
						downloadDialog = ProgressDialog.show(getActivity(),
								"", "正在下载", false, false);
					} else {
						downloadDialog.cancel();
						downloadDialog.show();
					}
					MKAudio.getInstance().startDownload(mCorrectPlayImg,
							mUploadBean.getAudioUrl());
				}
			} else if (isUploadPlaying == 1) {// 暂停播放
				isUploadPlaying = 2;
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
				MKRecorder.getInstance().pausePlay();
			} else if (isUploadPlaying == 2) {// 继续播放
				isUploadPlaying = 1;
				mCorrectPlayImg
						.setBackgroundResource(R.drawable.spoken_my_play_pause);
				MKRecorder.getInstance().continuePlay();
			} else {
				SpokenLoger.d("MediaPlayer", "no cached state");
			}
		}
	}

	/**
	 * Creates a per-question folder, starts Strategy on the record view, which returns the new
	 * file path, and switches the state control to RECORDING. The timer runs the limit plus one
	 * second, for example a 45 s limit gives 46000 ms in 1000 ms ticks, and stops the recording
	 * when it finishes.
	 */
	private void startRecord() {
		if (mNetRecordAdapter != null)
			mNetRecordAdapter.stopAllDoing(); // 停止网络录音
		folder = FileUtils.createAudioFolder("xiaomatf21/audio/"
				+ mQuestionBean.getId());
		strategyforRecord = new Strategy(folder, fileType);
		path = strategyforRecord.start(mRecordView);
		MobclickAgent.onEvent(getActivity(), "aRecordCount", uMengAnalyze());
		mStateControl
				.setState(SpokenRecordStateControl.RECORDING);
		timeCount = new TimeCount((SpokenActivity) getActivity(),
				(long) (mQuestionBean.getTimeLimit() + 1) * 1000l, 1000l,
				new TimeCount.FinishListener() {
					@Override
					public void onFinish(int time) {
						mCountTimeTv.setText(time + "\"");
						stopRecord();
					}
				});
		mCountTimeTv.setText(mQuestionBean.getTimeLimit() + "\"");
		timeCount.count(mCountTimeTv);
		isRecording = true;
	}

	/**
	 * Reports the elapsed recording time as an analytics value, then ends the recording through
	 * the no-argument overload.
	 */
	private void stopRecord(int stopType) {
		int recordTime = 0;
		isRecording = false;
		if (timeCount != null) {
			recordTime = timeCount.stop();
		}
		MobclickAgent.onEventValue(getActivity(), "aRecordTime",
				uMengAnalyze(), recordTime);
		stopRecord(); // 结束录音
	}

	/**
	 * Builds a fresh AudioBean from path, elapsed seconds and the current time, attaches it to the
	 * question and stores it before stopping Strategy. The RECORD_END state comes last, so
	 * endRecordState reads the new bean.
	 */
	private void stopRecord() {
		int recordTime = 0;
		isRecording = false;
		if (timeCount != null) {
			recordTime = timeCount.stop();
		}
		tempAudioBean = new AudioBean();
		tempAudioBean.setLocalPath(path);
		tempAudioBean.setAudioLength(recordTime + "");
		tempAudioBean.setQuestionId(mQuestionBean.getId());
		tempAudioBean.setTrainingTime(SystemTool.getDataTime("yyyy-MM-dd HH:mm"));
		mQuestionBean.setTempBean(tempAudioBean);
		setCacheBean(); // 录音结束 ， 保存到数据库
		strategyforRecord.stop(mRecordView);
		mStateControl
				.setState(SpokenRecordStateControl.RECORD_END);
	}

	/**
	 * 录音结束，将当前录音的AudioBean保存到数据库中
	 */
	private void setCacheBean() {
		// The update uses the same questionId and userId 0 condition as the lookup in
		// onCreateView.
		if (hasAudioBeanInDb) {
			((SpokenActivity) getActivity()).getDB().update(
					tempAudioBean,
					"questionId = " + tempAudioBean.getQuestionId()
							+ " and userId = 0");
		} else {
			((SpokenActivity) getActivity()).getDB().save(tempAudioBean);
			hasAudioBeanInDb = true;
		}
	}

	/**
	 * Locks pager swiping for the length of the recording and shows only the countdown.
	 */
	@Override
	public void startRecordState() {
		scrollListener.forbidenViewPagerScroll(true);
		mCountTimeTv.setVisibility(View.VISIBLE);
		mRecordStateImg.setVisibility(View.GONE);
		mMyRecordTv.setVisibility(View.GONE);
		mMyRecordTimeTv.setVisibility(View.GONE);
		refreshCorrectRecordData();
	}

	/**
	 * Unlocks swiping and takes path from the saved bean, so playback uses the recorded or stored
	 * file.
	 */
	@Override
	public void endRecordState() {
		scrollListener.forbidenViewPagerScroll(false);
		mCountTimeTv.setVisibility(View.GONE);
		mRecordStateImg.setVisibility(View.VISIBLE);
		mRecordStateImg.setBackgroundResource(R.drawable.spoken_refresh_record);
		mMyRecordTv.setVisibility(View.VISIBLE);
		mMyRecordTimeTv.setVisibility(View.VISIBLE);
		mMyPlayImg.setVisibility(View.VISIBLE);
		if (tempAudioBean != null) {
			path = tempAudioBean.getLocalPath();
			mMyRecordTimeTv.setText(tempAudioBean.getTrainingTime());
		} else {
			SpokenLoger.d("SpokenFragment:endRecordState",
					"error:tempAudioBean is null");
		}
		refreshCorrectRecordData();
	}

	/**
	 * Hides the recording label and time until a recording exists.
	 */
	private void initState() {
		mMyRecordTv.setVisibility(View.GONE);
		mMyRecordTimeTv.setVisibility(View.GONE);
		refreshCorrectRecordData();
	}

	/**
	 * 结束全部播放
	 */
	public void stopAll() {
		// 结束录音
		if (isRecording) {
			stopRecord();
		}
		// 结束本地录音播放
		isPlaying = 0;
		isUploadPlaying = 0;
		MKRecorder.getInstance().stopPlay();
		if (mMyPlayImg != null)
			mMyPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
		if (mCorrectPlayImg != null)
			mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);

		// 结束网络播放
		if (mNetRecordAdapter != null) {
			mNetRecordAdapter.stopAllDoing();
		}
	}

	/**
	 * A "friend" extra ends recording and resets both play states and icons without calling
	 * MKRecorder or the list adapter; any other intent with the action runs stopAll.
	 */
	private class StopAllPlayRecordingBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& (intent.getAction()
							.equals("com.jalrodex.spoken"))) {
				SpokenLoger.d("StopAllPlayRecordingBroadcast",
						"receive broadcast success");
				if ("friend".equals(intent
						.getStringExtra("friend"))) {
					if (isRecording) {
						stopRecord();
					}
					isPlaying = 0;
					isUploadPlaying = 0;
					if (mMyPlayImg != null)
						mMyPlayImg
								.setBackgroundResource(R.drawable.spoken_my_play);
					if (mCorrectPlayImg != null)
						mCorrectPlayImg
								.setBackgroundResource(R.drawable.spoken_my_play);
				} else {
					stopAll();
				}
			} else {
				SpokenLoger.d("StopAllPlayRecordingBroadcast",
						"receive broadcast failure");
			}
		}
	}

	/**
	 * Shared listener for list and upload-notice requests built with this. On "SUCCESS" it passes
	 * the "list" text, or "" when absent, to the public one-String method named by executeMethod,
	 * found with getMethod. Any exception, including a missing method, is printed and not reported
	 * to the user.
	 */
	@Override
	public void onResponse(JSONObject obj, String executeMethod,
			boolean dialogFlag) {
		try {
			String results = "";
			String status = obj.getString("state");

			if ("SUCCESS".equals(status)) {
				if (obj.get("list") != null) {
					results = obj.get("list").toString();
				}
				Method method = getClass().getMethod(executeMethod,
						new Class[] { String.class });
				method.invoke(this, new Object[] { results });
			} else {
				SpokenLoger.i("", "");
				onErrorResponse(null);// 随便传,均为空 不需要使用任何参数
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches background drawables through the tree and empties each ViewGroup; AdapterView
	 * subclasses are skipped because removeAllViews throws on them.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Drops references to the header's views so they can be collected after the view is torn down.
	 */
	private void setNull() {
		mQuestionNumRl = null;
		mQuestionNumTv = null;
		mQuestionLabelTv = null;
		mQuestionContentLL = null;
		mQuestionContentTv = null;
		mMyRecordTv = null;
		mMyRecordTimeTv = null;
		mMyPlayImg = null;
		mMyRecordRl = null;
		mRecordView = null;
		mRecordRl = null;
		mRecordStateImg = null;
		mCountTimeTv = null;
		mLoadProgressbar = null;
		mRefreshTv = null;
		mEmptyImg = null;
		mFragmentListView = null;
		mEditorRl = null;
		mEditorLl = null;
		mEditorDetailRl = null;
		mCorrectPlayImg = null;
		mCorrectContentRtb = null;
		mCorrectExpressRtb = null;
		mCorrectLanguageRtb = null;
		mCorrectScoreRl = null;
		mCorrectScoreTv = null;
		mCorrectEvaluateTv = null;
		mCorrectStateTv = null;
		mCorrectPlayTime = null;
		mNetRecordTitleRl = null;

	}

	/**
	 * Analytics attributes per category: 1 gives the test-suite title, 2 gives "Task" plus the
	 * task number, 3 gives tag labels; other values give an empty map.
	 */
	private HashMap<String, String> uMengAnalyze() {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (isTpo) {
		case 1:
			map.put("spoken_model",
					getResources().getString(R.string.spoken_umeng_forecast_model));
			map.put("spoken_fore_which_testsuite", mQuestionBean.getTitle());
			break;
		case 2:
			map.put("spoken_model", getResources().getString(R.string.spoken_umeng_tpo_model));
			map.put("spoken_tpo_which", "Task" + mQuestionBean.getTaskNum());
			break;
		case 3:
			map.put("spoken_model", getResources().getString(R.string.spoken_umeng_gold_model));
			int length = mQuestionBean.getTags().size();
			for (int i = 0; i < length; i++) {
				map.put("spoken_gold_which_tag",
						ConstantGloble.QUESTION_LABLE_MAP.get(mQuestionBean
								.getTags().get(i).getTagId()));
			}
			break;
		default:
			break;
		}
		return map;
	}

	/**
	 * Must run after the list is inflated, since the inner scroll view gets the list as its outer
	 * scroller. The graded area and its detail panel start hidden.
	 */
	private void findViewById() {
		mQuestionNumRl = (RelativeLayout) mView
				.findViewById(R.id.spoken_question_num_rl);
		mQuestionNumTv = (TextView) mView
				.findViewById(R.id.spoken_question_num_tv);
		mQuestionLabelTv = (TextView) mView
				.findViewById(R.id.spoken_question_label_tv);
		mQuestionContentLL = (LinearLayout) mView
				.findViewById(R.id.spoken_question_content_ll);
		mQuestionContentTv = (TextView) mView
				.findViewById(R.id.spoken_question_tv);
		mInnerScrollView = (InnerScrollView) mView
				.findViewById(R.id.spoken_inner_scrollview);
		mInnerScrollView.outerScrollView = mFragmentListView;
		mMyRecordTv = (TextView) mView.findViewById(R.id.spoken_my_record);
		mMyRecordTimeTv = (TextView) mView
				.findViewById(R.id.spoken_time_record);
		mMyPlayImg = (ImageView) mView.findViewById(R.id.spoken_my_play_img);
		mMyPlayImg.setOnClickListener(this);
		mMyRecordRl = (RelativeLayout) mView
				.findViewById(R.id.spoken_my_record_rl);
		mRecordView = (RecordView) mView.findViewById(R.id.spoken_recordview);
		mRecordRl = (RelativeLayout) mView.findViewById(R.id.spoken_record_rl);
		mRecordRl.setOnClickListener(this);
		mRecordStateImg = (ImageView) mView
				.findViewById(R.id.spoken_record_img);
		mCountTimeTv = (TextView) mView
				.findViewById(R.id.spoken_record_countime_tv);
		mLoadProgressbar = (ProgressBar) mView
				.findViewById(R.id.spoken_progress_bar);
		mRefreshTv = (TextView) mView.findViewById(R.id.spoken_click_refresh_tv);
		mRefreshTv.setOnClickListener(this);
		// 批改录音区域
		mEditorLl = (LinearLayout) mView.findViewById(R.id.spoken_upload_ll); // 默认是不显示的，只有在上传之后
		mEditorLl.setVisibility(View.GONE);
		mEditorRl = (RelativeLayout) mView
				.findViewById(R.id.spoken_editor_title_rl);
		mEditorRl.setOnClickListener(this);
		mEditorDetailRl = (RelativeLayout) mView
				.findViewById(R.id.spoken_editor_record_rl);
		mEditorDetailRl.setVisibility(View.GONE);
		mCorrectPlayImg = (ImageView) mView
				.findViewById(R.id.spoken_correct_play_img);
		mCorrectPlayImg.setOnClickListener(this);
		mCorrectStateTv = (TextView) mView
				.findViewById(R.id.spoken_correct_state_tv);
		mExpandEditorFlag = false;
		mCorrectPlayTime = (TextView) mView
				.findViewById(R.id.spoken_correct_time_record);
		mCorrectContentRtb = (RatingBar) mView
				.findViewById(R.id.spoken_correct_content_ratingb);
		mCorrectExpressRtb = (RatingBar) mView
				.findViewById(R.id.spoken_correct_express_ratingb);
		mCorrectLanguageRtb = (RatingBar) mView
				.findViewById(R.id.spoken_correct_language_ratingb);
		mCorrectScoreRl = (RelativeLayout) mView
				.findViewById(R.id.spoken_correct_score_rl);
		mCorrectScoreTv = (TextView) mView
				.findViewById(R.id.spoken_correct_score_tv);
		mCorrectEvaluateTv = (TextView) mView
				.findViewById(R.id.spoken_correct_evaluate_tv);

		mUploadImg = (ImageView) mView.findViewById(R.id.spoken_my_upload_img);
		mUploadImg.setOnClickListener(this);

		mNetRecordTitleRl = (RelativeLayout) mView
				.findViewById(R.id.spoken_net_record_ll);
		mNetRecordTitleRl.setOnClickListener(this);

		mEmptyImg = (ImageView) mView.findViewById(R.id.spoken_empty_img);
	}

	/**
	 * Tells the server about a stored file: forecast sends recordType "1", gold "2" and every
	 * other category "3", with the length and the storage URL built from the returned path. State
	 * "1" passes content to uploadSuccess; otherwise the server's tips or a default text is shown
	 * and onErrorResponse closes the dialog.
	 */
	private void noticeServer(ReturnBean returnBean) {
		JSONObject params = new JSONObject();
		params.put("questionNum", mQuestionBean.getQuestionNum());
		params.put("uuid", mQuestionBean.getUuid());
		if (isTpo == ConstantGloble.SPOKEN_FORECAST) {
			params.put("recordType", "1");
		} else if (isTpo == ConstantGloble.SPOKEN_GOLD) {
			params.put("recordType", "2");
		} else {
			params.put("recordType", "3");
		}
		params.put("length", tempAudioBean.getAudioLength() + "");
		params.put("audioUrl", "http://storage.example/"
				+ returnBean.getPath());
		VolleyManager.getInstance().beginSubmitRequestBody(
				((SpokenActivity) getActivity()).getQueue(),
				(new FastJSONRequestBody(Request.Method.POST,
						"http://api.example/service/practice/audio/save",
						"uploadSuccess", params, new FastResponse.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject obj,
									String executeMethod, boolean dialogFlag) {
								try {
									String results = "";
									String status = obj.getString("state");
									SpokenLoger.i("onResponse", obj.toString());
									if ("1".equals(status)) {
										if (obj.get("content") != null) {
											results = obj.get("content")
													.toString();
											SpokenLoger.i(
													getClass().getName(), results);
										}
										uploadSuccess(results);
									} else {
										// fastjson's getString returns null for a missing key,
										// which selects the default failure text.
										if (obj.getString("tips") != null) {
											((SpokenActivity) getActivity())
													.showShortToast(obj
															.getString("tips"));
										} else {
											((SpokenActivity) getActivity())
													.showShortToast("上传失败");
										}
										onErrorResponse(null);
									}
								} catch (Exception e) {
									if (uploadDialog != null) {
										uploadDialog.dismiss();
									}
									((SpokenActivity) getActivity())
											.showShortToast("上传失败");
									e.printStackTrace();
								}
							}
						}, this)));
	}

	/**
	 * Public with one String argument, matching the name given as executeMethod; the notice
	 * listener calls it directly with the response content.
	 */
	public void uploadSuccess(String json) {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		mUploadBean = JSONObject.parseObject(json, UploadBean.class);
		setCorrectRelativeLayout(mUploadBean);
		// The graded audio path starts as the user's own file, so the graded play button plays it
		// with no download.
		mUploadBean.setLocalPath(tempAudioBean.getLocalPath());// 默认是播放本地录音
		mUploadImg.setEnabled(false);
		((SpokenActivity) getActivity()).showShortToast(getResources()
				.getString(R.string.spoken_correct_upload_success));
	}

	/**
	 * 设置批改录音区域显示布局
	 * 
	 * @param bean
	 *            批改录音bean
	 */
	private void setCorrectRelativeLayout(UploadBean bean) {
		if (bean != null) {
			mEditorLl.setVisibility(View.VISIBLE);
			mMyRecordTv.setVisibility(View.VISIBLE);
			mMyRecordTimeTv.setVisibility(View.VISIBLE);

			// The local recording's time wins; otherwise the server creation stamp, parsed as a
			// long, is shown.
			if (tempAudioBean != null) {// 本地有录音
				mMyRecordTimeTv.setText(tempAudioBean.getTrainingTime());
			} else if (!StringUtils.isEmpty(mUploadBean.getCreateTime())) {
				mMyRecordTimeTv.setText(SystemTool.getTimFromStamp(Long
						.parseLong(mUploadBean.getCreateTime())));
			}

			if (!StringUtils.isEmpty(mUploadBean.getCreateTime())) {
				mCorrectPlayTime.setText(SystemTool.getTimFromStamp(Long
						.parseLong(mUploadBean.getCreateTime())));
			}
			mCorrectStateTv.setVisibility(View.VISIBLE);
			// Status 3 fills the three ratings, total score and comment with active colors; any
			// other status clears the stars, shows 0 and the not-graded tip in gray.
			if (bean.getStatus() == 3) {// 已批改
				mCorrectExpressRtb.setRating(bean.getDeliveryScore());
				mCorrectLanguageRtb.setRating(bean.getLanguageScore());
				mCorrectContentRtb.setRating(bean.getTopicScore());
				mCorrectEvaluateTv.setText(bean.getComment());
				mCorrectScoreTv.setText("" + bean.getComprehensiveScore());

				mCorrectEvaluateTv.setTextColor(getResources().getColor(
						R.color.spoken_text_black)); // 批改评价
				mCorrectScoreTv.setTextColor(getResources().getColor(
						R.color.spoken_text_yellow));
				mCorrectScoreRl.setBackgroundResource(R.drawable.spoken_score_enable); // 分数可见
				mCorrectStateTv.setTextColor(getResources().getColor(
						R.color.spoken_text_yellow));
				mCorrectStateTv.setText(getResources().getString(
						R.string.spoken_corrected_state));
			} else {// 未批改
				mCorrectExpressRtb.setProgress(0);
				mCorrectLanguageRtb.setProgress(0);
				mCorrectContentRtb.setProgress(0);
				mCorrectEvaluateTv.setText(getResources().getString(
						R.string.spoken_correct_tips));
				mCorrectScoreRl.setBackgroundResource(R.drawable.spoken_score_unenable); // 分数不可见
				mCorrectScoreTv.setText("0");
				mCorrectEvaluateTv.setTextColor(getResources().getColor(
						R.color.spoken_text_gray)); // 注意 文字颜色
				mCorrectScoreTv.setTextColor(getResources().getColor(
						R.color.spoken_text_gray));
				mCorrectStateTv.setTextColor(getResources().getColor(
						R.color.spoken_text_gray));
				mCorrectStateTv.setText(getResources().getString(
						R.string.spoken_not_correct_state));
			}
			// Brings the play and upload buttons in line with the new mUploadBean.
			refreshCorrectRecordData(); // 设置批改区域的布局
		} else {
			if (mEditorLl != null)
				mEditorLl.setVisibility(View.GONE);
			SpokenLoger.d("", "设置小编布局时 空指针");
		}
	}

	@Override
	public void audioLoading(View view) {
	}

	/**
	 * The file path is kept on mUploadBean so later clicks skip the download. The reset listener
	 * resets graded playback when the player moves to another file, or when own playback is active
	 * on the same file.
	 */
	@Override
	public void audioLoadSuccess(final String filePath) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		mUploadBean.setLocalPath(filePath);
		MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isUploadPlaying = 0;
						if (mCorrectPlayImg != null)
							mCorrectPlayImg
									.setBackgroundResource(R.drawable.spoken_my_play);
					}
				});
			}
		}, new MKRecorder.ResetListener() {

			@Override
			public void resetListener(String fileName) {
				if (!filePath.equals(fileName)) {
					isUploadPlaying = 0;
					if (mCorrectPlayImg != null)
						mCorrectPlayImg
								.setBackgroundResource(R.drawable.spoken_my_play);
				} else {
					if (isPlaying != 0) {
						isUploadPlaying = 0;
						if (mCorrectPlayImg != null)
							mCorrectPlayImg
									.setBackgroundResource(R.drawable.spoken_my_play);
					}
					if (isUploadPlaying != 0) {
					}
				}
			}
		}, filePath);
	}

	/**
	 * Returns the graded button to stopped and closes the download dialog.
	 */
	@Override
	public void audioLoadFailure(String url, String msg) {
		isUploadPlaying = 0;
		if (mCorrectPlayImg != null)
			mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
	}
}
