/*
 * Displays one spoken-practice question and manages the user's own answer to it: recording,
 * playback, upload, the correction status of an uploaded answer, and a paged list of other users'
 * recordings. The main constructor stores the question and callbacks. onCreateView inflates the
 * layout, loads any saved local recording (userId 0) from the activity database, then initView
 * fills in the texts and starts two requests: the peer list and the correction status. The shared
 * fields isRecording, isPlaying, isUploadPlaying, path, tempAudioBean and mUploadBean tie the
 * click handlers, media callbacks and broadcast receiver together. Peer-list responses reach their
 * handler through onResponse, which calls a public method by name using reflection.
 */
package com.jalrodex.tpo.study.ui.activity;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.jalrodex.spoken.ui.callback.ViewPagerScorllCallBack;
import com.jalrodex.spoken.utils.MKRecorder;
import com.jalrodex.spoken.utils.SaveObjectUtils;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.spoken.utils.SpokenRecordStateControl;
import com.jalrodex.spoken.volley.FastJSONRequest;
import com.jalrodex.spoken.volley.FastJSONRequestBody;
import com.jalrodex.spoken.volley.FastResponse;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.SpokenNetRecordAdapter;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CorrectDao;
import com.jalrodex.tpo.entiy.AudioBean;
import com.jalrodex.tpo.entiy.NetAudioBean;
import com.jalrodex.tpo.entiy.QuestionBean;
import com.jalrodex.tpo.entiy.TagBean;
import com.jalrodex.tpo.entiy.UploadBean;
import com.jalrodex.spoken.volley.VolleyManager;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.utils.ListenRecordTimeCount;
import com.jalrodex.tpo.widgets.MyTextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class SpokenFragmentTwo.
 */
@SuppressLint("ValidFragment")
public class SpokenFragmentTwo extends Fragment implements View.OnClickListener,
        SpokenRecordStateControl.StateRecordChangeListener,
        FastResponse.Listener<JSONObject>, Response.ErrorListener, AudioCallBack {

    /**
     * Root view inflated in onCreateView; onDestroy passes it to unbindDrawables and then drops
     * it.
     */
    private View mView;
    private ListView mFragmentListView = null;
    private RelativeLayout mQuestionNumRl;
    private TextView mQuestionNumTv;
    private MyTextView mQuestionLabelTv;
    private LinearLayout mQuestionContentLL;
    private TextView mQuestionContentTv,mQuestionContentTvTrans;
    private ImageView mMyPlayImg, mEmptyImg,mUploadImg = null;
    private RelativeLayout mMyRecordRl;
    private RecordView mRecordView;
    private RelativeLayout mRecordRl,mNetRecordTitleRl = null;
    private ImageView mRecordStateImg;
    private TextView mCountTimeTv;
    private ProgressBar mLoadProgressbar;
    private TextView mRefreshTv;

    /**
     * Prefix for the lifecycle log lines; mPosition is appended to it so each page of the pager
     * can be told apart.
     */
    private String TAG = "GC_FOR_ALLOC-->";

    /**
     * URL of the latest peer-list request, rebuilt for every page; onDestroy passes it to the
     * queue's cancelAll as the tag.
     */
    private StringBuffer mUrlBuffer = null;
    private SpokenNetRecordAdapter mNetRecordAdapter;
    /**
     * True while a refresh started by tapping the peer-list title is in flight. It blocks a second
     * refresh and scroll paging, and makes onErrorResponse clear only the flag.
     */
    private boolean pullRefreshFlag = false;
    /**
     * True from startRecord until either stopRecord variant runs; checked before every playback so
     * recording and playing never overlap.
     */
    private boolean isRecording = false;
    /**
     * Separate three-state flags for playing the local recording and the downloaded corrected
     * audio. Starting one resets the other to 0.
     */
    private int isPlaying = 0, isUploadPlaying = 0;//0 no play, 1playing 2pause
    private SpokenRecordStateControl mStateControl;
    private Strategy strategyforRecord;
    private TimeCount timeCount;
    /**
     * path is the file of the current recording: returned by Strategy.start, restored from
     * tempAudioBean in endRecordState, and compared against file names in the player reset
     * callbacks.
     */
    private String folder, fileType, path;
    /**
     * Passed as the first argument of the lifecycle log calls.
     */
    private boolean lifeFlag = true;
    private ArrayList<NetAudioBean> beanList;
    private StopAllPlayRecordingBroadcast stopAllReceiver = null;
    private QuestionBean mQuestionBean;
    /**
     * The user's local recording for this question, loaded from the database or rebuilt by
     * stopRecord. A non-null value means a recording exists.
     */
    AudioBean tempAudioBean = null;
    private boolean hasAudioBeanInDb = false;
    /**
     * Paging state for the peer list: pageNum is 1-based, pageLoading blocks overlapping page
     * loads, and noMorePages is set once a page comes back empty.
     */
    private int pageNum = 1;
    private boolean pageLoading = false, noMorePages = false;
    private final int pageSize = 20;
    /**
     * Created in onAttach; deleteCatchData does nothing while this is null.
     */
    private SaveObjectUtils saveUtils;
    /**
     * Play-time counter for the user's own playback. It is stopped and dropped before a new
     * playback starts.
     */
    private ListenRecordTimeCount listenTimeCount;
    private LinearLayout mFooterView;
    private LinearLayout ll_Popup;
    private RelativeLayout ll_popup_netfriend;
    private Button btnPopup;
    private ImageView iv_mb ,iv_logo_pop,iv;
    private Animation animation1, animation2;
    /**
     * Flipped by the editor-title case in onClick; nothing else in this class reads it.
     */
    private boolean mExpandEditorFlag = false ;
    /**
     * Server record of the uploaded answer, with its status and audio URL. Null means no upload is
     * known, and refreshCorrectRecordData draws the local-only state.
     */
    private UploadBean mUploadBean = null;
    /**
     * Each dialog is created once; later uses call cancel then show on the same instance.
     */
    private ProgressDialog uploadDialog = null, downloadDialog = null;
    /**
     * When true, the upload button opens RecordDetailActivity with mUploadBean instead of
     * uploading again.
     */
    private boolean isHasCorrect = false;
    /**
     * Whether the peer-recordings popup is currently shown; startAnimation flips it on each call.
     */
    public boolean isUp = false;
    private ViewPagerScorllCallBack scrollListener;
    /**
     * isTpo selects the module. It is compared with the ConstantGloble module constants and
     * switched on as 1, 2 and 3 in uMengAnalyze.
     */
    private int mPosition, mTotal, isTpo = 0;
    private ImageView iv_local_bg;
    /**
     * -1 until refreshRecordData runs. It is 1 when a cached correction record exists, so
     * toCorrectActivity updates it, and 0 when the cached record already has status 3, so nothing
     * is written.
     */
    public int isNeedResave;


    /**
     * With this constructor mQuestionBean stays null, so onCreateView skips the database lookup
     * and initView only logs an error.
     */
    public SpokenFragmentTwo() {
    }

    /**
     * Creates the record state control with this fragment as its listener, and the receiver that
     * onResume registers. Recordings are saved with the "mp3" type set below.
     */
    @SuppressLint("ValidFragment")
    public SpokenFragmentTwo(ViewPagerScorllCallBack viewPagerScrollListenerForgold,
                             SpokenActivity baseFragmentActivity, QuestionBean questionBean, int mTotal, int mPosition, int isTpo) {
        scrollListener = viewPagerScrollListenerForgold;//ViewPager滑动接口
        this.mPosition = mPosition;
        this.mTotal = mTotal;
        mQuestionBean = questionBean;
        mStateControl = new SpokenRecordStateControl(this);
        stopAllReceiver = new StopAllPlayRecordingBroadcast();
        this.isTpo = isTpo;
        fileType = "mp3";
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied.
        mView = inflater.inflate(R.layout.fragment_s_spokentwo, null);
        mFragmentListView = (ListView) mView.findViewById(R.id.spoken_fragment_listview);
        findViewById();
        mRecordView.setBackgroundResource(R.drawable.study_record);
        // Paging restarts at page 1 each time the view is recreated, for example when the pager
        // rebuilds this page.
        pageNum = 1;
        noMorePages = false;
        // Reset so refreshRecordData decides again whether the correction record needs an insert,
        // an update or nothing.
        isNeedResave = -1;
        //检测本地是都存在该标签下录音数据
        if (mQuestionBean != null) {
            // Only the first row matching this question and userId 0 is used; setCacheBean keeps
            // at most one such row by updating it with the same condition.
            ArrayList<AudioBean> tempAudioBeans = (ArrayList<AudioBean>) ((SpokenActivity) getActivity()).getDB().findAllByWhere(AudioBean.class, "questionId = " + mQuestionBean.getId() + " and userId = 0");
            if (tempAudioBeans != null && tempAudioBeans.size() > 0) {
                tempAudioBean = tempAudioBeans.get(0);
                hasAudioBeanInDb = true;
                // hasAudioBeanInDb is set here and by the first save. setCacheBean uses it to
                // choose update over save.
                mStateControl.setState(SpokenRecordStateControl.RECORD_END);
            } else {
                SpokenLoger.d("SpokenFragmentTwo：onCreatView", "未检测到有录音数据");
            }
        }
        // Runs after the database check so refreshCorrectRecordData already sees tempAudioBean
        // when it picks which buttons to show.
        initView();
        SpokenLoger.d(lifeFlag, "onCreateView", TAG + mPosition);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here because onAttach runs before onCreateView, which can reach deleteCatchData.
        saveUtils = new SaveObjectUtils(activity);
        SpokenLoger.d(lifeFlag, "onAttach", TAG + mPosition);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SpokenLoger.d(lifeFlag, "onDestory", TAG + mPosition);
        // Drops pending peer-list requests so their callbacks do not touch views released below.
        if (mUrlBuffer != null) {
            ((SpokenActivity) getActivity()).getQueue().cancelAll(mUrlBuffer.toString());
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch keeps destruction going in that case.
        try {
            if (stopAllReceiver != null) {
                getActivity().unregisterReceiver(stopAllReceiver);
                stopAllReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the view fields; the null checks on mMyPlayImg in later callbacks guard against
        // these cleared references.
        setNull();
        if (mNetRecordAdapter != null) {
            //需要停止所有播放的动画
            mNetRecordAdapter.stopAllDoing();
        } else {
            mNetRecordAdapter = null;
        }
        beanList = null;
        // Runs before mView is cleared, because it walks the whole view tree.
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

    protected void initView() {
        if (mQuestionBean != null) {
            // TPO pages count down from mTotal. For example, mTotal 30 at mPosition 0 shows
            // "TPO30", and mPosition 29 shows "TPO1".
            if (isTpo == ConstantGloble.SPOKEN_TPO) {
                iv_local_bg.setVisibility(View.GONE);
                mQuestionLabelTv.setVisibility(View.GONE);
                mQuestionNumTv.setVisibility(View.VISIBLE);
                //TPO的题号显示方法不同于其他两个模块
                mQuestionNumTv.setText("TPO" + (mTotal - mPosition));
            }

            // Forecast and gold pages show the first tag's text as the label. The gold module uses
            // GoldSpokenActivity.classify instead when that is non-empty. The counter reads
            // mPosition + 1 over mTotal, so position 0 of 12 gives "1/12".
            if (isTpo == ConstantGloble.SPOKEN_FORECAST || isTpo == ConstantGloble.SPOKEN_GOLD) {
                mQuestionLabelTv.setVisibility(View.VISIBLE);
                ArrayList<TagBean> tags = mQuestionBean.getTags();
                StringBuffer lables = new StringBuffer();
                if (tags != null) {
                    int size = tags.size();
                    if (size > 0) {
                        lables.append(tags.get(0).getTagText());
                    }
                }
                if(isTpo == ConstantGloble.SPOKEN_GOLD && !TextUtils.isEmpty(GoldSpokenActivity.classify)){
                    mQuestionLabelTv.setText(GoldSpokenActivity.classify);
                }else {
                    mQuestionLabelTv.setText(lables.toString());
                }
                mQuestionNumTv.setText((mPosition + 1) + "/" + mTotal);
            } else {
                mQuestionLabelTv.setVisibility(View.GONE);
            }


            mQuestionContentTv.setText(mQuestionBean.getContent());
            // The translation line is hidden when the question has none.
            String trans = mQuestionBean.getTranslation();
            if(TextUtils.isEmpty(trans)){
                mQuestionContentTvTrans.setVisibility(View.GONE);
            }else{
                mQuestionContentTvTrans.setVisibility(View.VISIBLE);
                mQuestionContentTvTrans.setText(mQuestionBean.getTranslation());
            }
            // Starts with an empty list and adapter so the list has an adapter before data
            // arrives; the first page response replaces both.
            beanList = new ArrayList<NetAudioBean>();
            mNetRecordAdapter = new SpokenNetRecordAdapter((SpokenActivity) getActivity(), beanList,mQuestionBean,isTpo);
            mFragmentListView.setAdapter(mNetRecordAdapter);
            // The peer-list request goes out before the correction-status request, but their
            // responses can arrive in either order.
            initState();
            refreshNetRecordData();
            refreshRecordData();
            initAnimation();
        }else{
            SpokenLoger.e("SpokenFragmetn:initView","no QUestion to Show");
        }
    }

    /**
     * 初始化弹出层动画
     */
    private void initAnimation() {
        // animation1 slides the popup up and animation2 slides it down. iv is the title overlay
        // held statically by SpokenActivity, and it is toggled together with this page's overlay.
        animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.window_toup);
        animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.window_todown);
        iv = SpokenActivity.iv_title_mb;
        btnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
        iv_mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
        //判断是否有网友录音，没有则无法显示数据
        if (beanList != null && beanList.size() >= 1) {
            if (isUp) {
                isUp = false;
                iv_logo_pop.setImageResource(R.drawable.study_good_grades_logo_invisible);
                iv_mb.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                ll_Popup.setVisibility(View.GONE);
                ll_Popup.startAnimation(animation2);
                stopAll();
            } else {
                isUp = true;
                iv_logo_pop.setImageResource(R.drawable.study_good_grades_logo);
                iv_mb.setVisibility(View.VISIBLE);
                iv.setVisibility(View.VISIBLE);
                ll_Popup.setVisibility(View.VISIBLE);
                ll_Popup.startAnimation(animation1);
            }
        }else{
            ((SpokenActivity) getActivity()).showShortToast(getString(R.string.download_data_norecord));
        }
    }
    /**
     * Needs questionNum and uuid; without them the question cache is deleted and the activity
     * closes. A locally cached correction with status 3 is shown at once and no request is made.
     * Any other cached record marks isNeedResave 1 and still asks the server, so its newer copy
     * updates the saved row.
     */
    private void refreshRecordData() {
        if (mQuestionBean != null && mQuestionBean.getQuestionNum() != null && mQuestionBean.getUuid() != null) {
            mUploadBean = CorrectDao.getInstanse().getCorrect(UserDataInfo.userId, mQuestionBean.getUuid());
            if (mUploadBean != null && !TextUtils.isEmpty(mUploadBean.getAudioUrl())) {
                isHasCorrect = true;
                mUploadBean.setCreateTime(mQuestionBean.getTitle());
                if (3 == mUploadBean.getStatus()) {
                    mUploadImg.setVisibility(View.VISIBLE);
                    refreshCorrectRecordData();
                    isNeedResave = 0;
                    toCorrectActivity(mUploadBean);
                    return;
                }
                isNeedResave = 1;
                refreshCorrectRecordData();
            }
            // Cleared before the request, so the UI falls back to the local-only state until
            // getCorrectSuccess parses the server record.
            mUploadBean = null;
            StringBuilder buffer = new StringBuilder();
            buffer.append("http://service.example/service/practice/audio/uuid");
            buffer.append("?uuid=");
            buffer.append(mQuestionBean.getUuid());
            Logger.i("=onerecord==", buffer.toString());
            // This request uses its own listener, which expects state "1" and the record in
            // "content", rather than the reflective onResponse. Errors still go to this fragment's
            // onErrorResponse.
            VolleyManager.getInstance().beginSubmitRequest(((SpokenActivity) getActivity()).getQueue(), new FastJSONRequest(com.android.volley.Request.Method.GET, buffer.toString(), "getCorrectSuccess",
                    null, new FastResponse.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, String methodName, boolean logoutSign) {
                    try {
                        String state = response.getString("state");
                        Logger.i("=onerecord==", response.toString());
                        if ("1".equals(state)) {
                            String list = "";
                            if (response.get("content") != null) {
                                SpokenLoger.d("onResponse", "uploadBean : content is not null");
                                list = response.get("content").toString();
                                getCorrectSuccess(list);
                            } else {
                                SpokenLoger.d("onResponse", "uploadBean : content is null");
                                mUploadBean = null;
                            }
                            refreshCorrectRecordData();
                        } else {
                            mUploadBean = null;
                            SpokenLoger.i("", "");
                            // Reuses the shared error handling: it rolls back a page load in
                            // progress, dismisses the upload dialog and may show the
                            // tap-to-refresh text.
                            onErrorResponse(null);
                            refreshCorrectRecordData();
                        }
                    } catch (Exception e) {
                        onErrorResponse(null);
                        e.printStackTrace();
                    }
                }
            }, this));
        } else {
            ((SpokenActivity) getActivity()).showShortToast(getString(R.string.data_need_refresh));
            deleteCatchData();
        }
    }

    /**
     * Public because it is named in the request above. An empty string leaves mUploadBean as it
     * was, null after refreshRecordData cleared it.
     */
    public void getCorrectSuccess(String json) {
        if (!StringUtils.isEmpty(json)) {
            mUploadBean = JSONObject.parseObject(json, UploadBean.class);
            mUploadBean.setContent(mQuestionBean.getContent());
            toCorrectActivity(mUploadBean);
        }
    }

    /**
     * Starts no activity. It marks isHasCorrect true for every status and then saves the record
     * according to isNeedResave: 1 updates the row, 0 writes nothing, and any other value, such as
     * the initial -1, inserts it.
     */
    public void toCorrectActivity(UploadBean uploadBean) {
        if (uploadBean != null) {
            uploadBean.setCreateTime(mQuestionBean.getTitle());
            if (uploadBean.getStatus() == 3) {
                isHasCorrect = true;
                uploadBean.setCreateTime(mQuestionBean.getTitle());

            } else if (uploadBean.getStatus() == 1 || uploadBean.getStatus() == 2) {
                isHasCorrect = true;
            } else {
                isHasCorrect = true;
            }
            if (isNeedResave == 1) {
                CorrectDao.getInstanse().updateCorrectDB(uploadBean);
            } else if (isNeedResave != 0) {
                CorrectDao.getInstanse().insertCorrectDB(uploadBean);
            }
        } else {
            SpokenLoger.d("", "设置小编布局时 空指针");
        }
    }

    /**
     * Chooses the buttons and icons from what exists. With no upload, play and upload appear only
     * when a local recording exists. With an upload, status 3 shows the corrected icon and every
     * other status the uploaded icon.
     */
    private void refreshCorrectRecordData() {
        if (mUploadBean == null) {
            if (tempAudioBean != null) {
                mMyPlayImg.setVisibility(View.VISIBLE);
                mUploadImg.setVisibility(View.VISIBLE);
                mUploadImg.setBackgroundResource(R.drawable.study_record_nomal);
                mRecordStateImg.setBackgroundResource(R.drawable.study_record_restart);
            } else {
                mMyPlayImg.setVisibility(View.GONE);
                mUploadImg.setVisibility(View.GONE);
            }
            isHasCorrect = false;
        } else {
            mUploadBean.setContent(mQuestionBean.getContent());
            mMyPlayImg.setVisibility(View.VISIBLE);
            mUploadImg.setVisibility(View.VISIBLE);
            isHasCorrect = true;
            mRecordStateImg.setBackgroundResource(R.drawable.study_record_restart);
            if (mUploadBean.getStatus() == 3) {
                isHasCorrect = true;
                mUploadImg.setBackgroundResource(R.drawable.study_record_corrected);
            } else if (mUploadBean.getStatus() == 1 || mUploadBean.getStatus() == 2) {
                isHasCorrect = true;
                mUploadImg.setBackgroundResource(R.drawable.study_record_uploded);
            } else {
                mUploadImg.setBackgroundResource(R.drawable.study_record_uploded);
            }
        }
    }

    /**
     * 刷新网友录音列表
     */
    private void refreshNetRecordData() {
        mLoadProgressbar.setVisibility(View.VISIBLE);
        mEmptyImg.setVisibility(View.GONE);
        mRefreshTv.setVisibility(View.GONE);
        pullRefreshData();
    }

    /**
     * Builds the page URL from questionNum, pageNum and pageSize (20). The method name passed
     * along is resolved by onResponse through reflection, and failures land in onErrorResponse.
     */
    private void pullRefreshData() {
        mUrlBuffer = new StringBuffer();
        mUrlBuffer.append("http://records.example/openyy/openyyManage/getOpenyy/");
        mUrlBuffer.append(mQuestionBean.getQuestionNum());
        mUrlBuffer.append("?pageNum=");
        mUrlBuffer.append(pageNum);
        mUrlBuffer.append("&pageSize=");
        mUrlBuffer.append(pageSize);
        VolleyManager.getInstance().beginSubmitRequest(((SpokenActivity) getActivity()).getQueue(), new FastJSONRequest(com.android.volley.Request.Method.GET, mUrlBuffer.toString(),
                "getNewsRecordCallBack", new HashMap<String, String>(), this, this));

    }

    /**
     * Receives the "list" field as a string. After removing "[]", an empty value counts as no
     * data, so a reply of "[]" ends paging. Page 1 replaces the list and adapter; later pages are
     * appended to the existing list.
     */
    public void getNewsRecordCallBack(String response) {
        pageLoading = false;
        mLoadProgressbar.setVisibility(View.GONE);
        mRefreshTv.setVisibility(View.GONE);
        if (response != null && !StringUtils.isEmpty(response.replace("[]", ""))) {
            ArrayList<NetAudioBean> tempList = (ArrayList<NetAudioBean>) JSONArray.parseArray(response, NetAudioBean.class);
            if (pullRefreshFlag) {
                pullRefreshFlag = false;
            }
            if (pageNum != 1) {
                SpokenLoger.d("", "getNewsRecordCallBack添加数据");
                for (NetAudioBean bean : tempList) {
                    beanList.add(bean);
                }
                mNetRecordAdapter.notifyDataSetChanged();
                mEmptyImg.setVisibility(View.GONE);
                mFooterView.setVisibility(View.GONE);
            } else {
                SpokenLoger.d("", "getNewsRecordCallBack初始数据");
                // A footer is inflated on every first-page reply but is added to the list only
                // when the list has none yet.
                mFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.spoken_pull_up_refresh_bottom, null);
                if (mFragmentListView.getFooterViewsCount() <= 0) {
                    mFragmentListView.addFooterView(mFooterView);
                }
                mFooterView.setVisibility(View.GONE);
                beanList = tempList;
                mNetRecordAdapter = new SpokenNetRecordAdapter((SpokenActivity) getActivity(), beanList,mQuestionBean,isTpo);
                mFragmentListView.setAdapter(mNetRecordAdapter);
                mEmptyImg.setVisibility(View.GONE);
                mRefreshTv.setVisibility(View.GONE);
            }
        } else {// 再做一个暂无数据的判断
            // An empty reply stops paging. The end-of-list footer is shown when items are already
            // loaded or a later page came back empty; the empty image only when there is nothing
            // at all.
            noMorePages = true;
            pullRefreshFlag = false;
            if (beanList != null && (beanList.size() > 0 || pageNum > 1)) {
                SpokenLoger.d(pageNum + ":" + beanList.size(), "getNewsRecordCallBack加载完毕");
                mFooterView.setVisibility(View.VISIBLE);
                mEmptyImg.setVisibility(View.GONE);
            } else {
                SpokenLoger.d("", "getNewsRecordCallBack暂无数据");
                mEmptyImg.setVisibility(View.VISIBLE);
            }
        }
        // Replaced on every reply. A new page loads only when no refresh or page load is running,
        // more pages may exist, and the list holds at least 10 items.
        mFragmentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部时加载下一页
                if (!pullRefreshFlag && !pageLoading && !noMorePages && (beanList == null || beanList.size() >= 10)) {
                    boolean end = false;
                    if (view != null) {
                        try {
                            // The end is reached when the footer is the last visible row. For
                            // example, with 20 items the footer sits at position 20; once that is
                            // the last visible position, pageNum goes from 1 to 2 and the next
                            // page is requested.
                            if (mFooterView != null && view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                                end = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (end) {
                        SpokenLoger.d("getNewsRecordCallBack", "scroll end");
                        pageLoading = true;
                        pageNum++;
                        pullRefreshData();
                    }
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Registers the stop receiver for "com.jalrodex.spoken" at the highest priority on every
     * resume; it is unregistered only in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        SpokenLoger.d(lifeFlag, "onResume", TAG + mPosition);
        if (stopAllReceiver == null) {
            stopAllReceiver = new StopAllPlayRecordingBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrodex.spoken");
        filter.setPriority(Integer.MAX_VALUE);
        ((SpokenActivity) getActivity()).registerReceiver(stopAllReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        SpokenLoger.d(lifeFlag, "onPause", TAG + mPosition);
    }

    /**
     * Stops recording and playback while the views still exist, before onDestroy clears them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAll();
    }

    /**
     * Also called with null from the custom response handlers. A failed page load is rolled back,
     * so a failure while loading page 3 sets pageNum back to 2 and the next scroll asks for page 3
     * again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (pageLoading) {
            pageLoading = false;
            pageNum--;
        }
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        // A failed title-tap refresh only clears its flag and leaves the current list and views
        // unchanged.
        if (pullRefreshFlag) {
            pullRefreshFlag = false;
        } else {
            if (mLoadProgressbar != null) {
                mLoadProgressbar.setVisibility(View.GONE);
            }
            if (beanList == null || beanList.size() <= 0) {
                if (mRefreshTv != null) {
                    mRefreshTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spoken_click_refresh_tv:
                refreshNetRecordData();
                break;
            // Stops either playback first so the recorder never runs while the player does. The
            // stopRecord(1) variant also logs the recorded length.
            case R.id.spoken_record_rl:
                if (isPlaying != 0 || isUploadPlaying != 0) {
                    isPlaying = 0;
                    isUploadPlaying = 0;
                    MKRecorder.getInstance().stopPlay();
                    if(mMyPlayImg!=null){
                        mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                    }
                }
                if (isRecording) {
                    stopRecord(1);
                } else {
                    startRecord();
                }
                break;

            // isPlaying cycles 0 to 1 (play), 1 to 2 (pause) and 2 to 1 (resume). From 0 it stops
            // recording, the old play timer and peer playback. It then plays the local file if one
            // exists, otherwise downloads the uploaded audio first.
            case R.id.spoken_my_play_img:
                if (isPlaying == 0) {//0
                    if (isRecording) {
                        stopRecord();
                    }
                    if (listenTimeCount != null) {
                        listenTimeCount.stop();
                        listenTimeCount = null;
                    }
                    isPlaying = 1;
                    MobclickAgent.onEvent(getActivity(),"aListenRecordMine",uMengAnalyze());
                    mMyPlayImg.setBackgroundResource(R.drawable.study_listen_pause);
                    if (mNetRecordAdapter != null) {
                        mNetRecordAdapter.stopAllDoing();
                    }
                    if (tempAudioBean != null && !StringUtils.isEmpty(path)) {
                        // The timer runs for timeLimit + 1 seconds in 1-second ticks; for example,
                        // timeLimit 45 gives 46000 ms.
                        listenTimeCount = new ListenRecordTimeCount((mQuestionBean.getTimeLimit() + 1) * 1000L, 1000L, new ListenRecordTimeCount.FinishListenCountTime() {

                            @Override
                            public void onFinish(int time) {
                                if (listenTimeCount != null) {
                                    listenTimeCount.stop();
                                }
                            }
                        });
                        listenTimeCount.startCount();
                        MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        isPlaying = 0;
                                        if(mMyPlayImg!=null){
                                            mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                        }
                                        if (listenTimeCount != null) {
                                            listenTimeCount.stop();
                                        }
                                        conutPlayTime(listenTimeCount.stop());
                                    }
                                });
                            }
                        }, new MKRecorder.ResetListener() {

                            // If another file now holds the player, the icon resets. For the same
                            // file, the state resets only when corrected playback is active, and
                            // the method returns early while this playback is still marked as
                            // playing.
                            @Override
                            public void resetListener(String fileName) {

                                if (!path.equals(fileName)) {
                                    isPlaying = 0;
                                    if(mMyPlayImg!=null) {
                                        mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                    }
                                } else {
                                    if (isUploadPlaying != 0) {
                                        isPlaying = 0;
                                        if(mMyPlayImg!=null){
                                            mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                        }
                                    }
                                    if (isPlaying != 0) {
                                        return;
                                    }

                                }
                                if (listenTimeCount != null) {
                                    listenTimeCount.stop();
                                }
                            }
                        }, path);
                    } else {
                        // The callback is set before the download starts so the result is handled
                        // here. The download starts only when mUploadBean has an audio URL.
                        MKAudio.getInstance().setAudioCallBack(new AudioCallBack() {

                            @Override
                            public void audioLoadSuccess(String filePath) {
                                if (downloadDialog != null) {
                                    downloadDialog.dismiss();
                                }
                                // Stores the downloaded path on the upload record; the
                                // correction-play case plays a stored local path without
                                // downloading again.
                                mUploadBean.setLocalPath(filePath);

                                listenTimeCount = new ListenRecordTimeCount((mQuestionBean.getTimeLimit() + 1) * 1000L, 1000L, new ListenRecordTimeCount.FinishListenCountTime() {
                                    @Override
                                    public void onFinish(int time) {
                                        conutPlayTime(time);
                                    }
                                });
                                listenTimeCount.startCount();

                                MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                isPlaying = 0;
                                                mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                                listenTimeCount.stop();
                                                conutPlayTime(listenTimeCount.stop());
                                            }
                                        });
                                    }
                                }, new MKRecorder.ResetListener() {

                                    @Override
                                    public void resetListener(String fileName) {

                                        if (path != null && !path.equals(fileName)) {
                                            isPlaying = 0;
                                            if(mMyPlayImg!=null){
                                                mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                            }
                                        } else {
                                            if (isUploadPlaying != 0) {
                                                isPlaying = 0;
                                                if(mMyPlayImg!=null){
                                                    mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                                }
                                            }
                                            if (isPlaying != 0) {
                                                return;
                                            }

                                        }
                                        if (listenTimeCount != null) {
                                            listenTimeCount.stop();
                                        }
                                    }
                                }, filePath);
                            }

                            @Override
                            public void audioLoading(View iv_showGif) {

                            }


                            @Override
                            public void audioLoadFailure(String url, String errorInfo) {
                                isPlaying = 0;
                                if(mMyPlayImg!=null){
                                    mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                                }
                                if (downloadDialog != null) {
                                    downloadDialog.dismiss();
                                }
                            }
                        });

                        // The same dialog is reused across downloads; cancel followed by show
                        // brings it back.
                        if (downloadDialog == null) {
                            downloadDialog = ProgressDialog.show(getActivity(), "", getString(R.string.download_data_start), false, false);
                        } else {
                            downloadDialog.cancel();
                            downloadDialog.show();
                        }
                        if (mUploadBean != null && !mUploadBean.getAudioUrl().isEmpty()) {
                            MKAudio.getInstance().startDownload(mMyPlayImg, mUploadBean.getAudioUrl());
                        }
                    }

                } else if (isPlaying == 1) {//1
                    isPlaying = 2;
                    mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                    if (listenTimeCount != null) {
                        listenTimeCount.stop();
                        conutPlayTime(listenTimeCount.stop());
                    }
                    MKRecorder.getInstance().pausePlay();
                } else if (isPlaying == 2) {//2
                    isPlaying = 1;
                    mMyPlayImg.setBackgroundResource(R.drawable.study_listen_pause);
                    MKRecorder.getInstance().continuePlay();
                } else {
                    SpokenLoger.d("MediaPlayer", "no cached state");
                }
                break;

            // Only flips mExpandEditorFlag; this case changes no view.
            case R.id.spoken_editor_title_rl:
                if (mExpandEditorFlag) {
                    mExpandEditorFlag = false;
                } else {
                    mExpandEditorFlag = true;
                }
                break;
            // Reloads from page 1 and clears the end-of-list flag. Peer playback stops first. A
            // second tap during the refresh only logs.
            case R.id.spoken_net_record_ll:
                if (!pullRefreshFlag) {
                    mNetRecordAdapter.stopAllDoing();
                    pullRefreshFlag = true;
                    pageNum = 1;
                    noMorePages = false;
                    pullRefreshData();
                } else {
                    SpokenLoger.d("onClick", "正在刷新");
                }
                break;
            // Requires a login token. Once an upload or correction is known, the tap opens the
            // detail screen. Otherwise the local file is uploaded under the part of its path from
            // "xiaomatf21/audio/" onward, so "/sd/xiaomatf21/audio/57/a.mp3" gets the key
            // "xiaomatf21/audio/57/a.mp3". Paths without that segment are not uploaded.
            case R.id.spoken_my_upload_img:
                stopAll();
                if (StringUtils.isEmpty(ConstantGloble.token)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.spoken_upload_tips), Toast.LENGTH_SHORT).show();
                } else {
                    if (isHasCorrect) {
                        Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("uploadbean", mUploadBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    }
                    if (tempAudioBean != null) {
                        int index = tempAudioBean.getLocalPath().indexOf("xiaomatf21/audio/");
                        if (index != -1) {
                            if (uploadDialog == null) {
                                uploadDialog = ProgressDialog.show(getActivity(), "", getString(R.string.data_upload), false, false);
                            } else {
                                uploadDialog.cancel();
                                uploadDialog.show();
                            }
                            new UploadTask(new File(tempAudioBean.getLocalPath()), tempAudioBean.getLocalPath().substring(index), new ProgressListener
                                    () {
                                @Override
                                public void transferred(long transferedBytes, final long totalBytes) {
                                    // Integer percent; for example, 512 of 2048 bytes gives 25.
                                    long progress = transferedBytes * 100 / totalBytes;
                                    SpokenLoger.d("upload", progress + "%");
                                }
                            }, new CompleteListener() {
                                @Override
                                public void result(boolean isComplete, String result, String error) {
                                    // Only a parsed result with code 200 continues to
                                    // noticeServer, which keeps the dialog open until the server
                                    // replies. Every other outcome dismisses it with a failure
                                    // toast.
                                    ReturnBean rb = JSON.parseObject(result, ReturnBean.class);
                                    if(!TextUtils.isEmpty(result)){
                                        SpokenLoger.d("传送又拍云结果", result);
                                    }
                                    if (rb != null) {
                                        if (rb.getCode() == 200) {
                                            noticeServer(rb);
                                        } else {
                                            uploadDialog.dismiss();
                                            ((SpokenActivity) getActivity()).showShortToast(getString(R.string.data_upload_fail));
                                            SpokenLoger.d("上传失败", rb.getCode() + "");
                                        }
                                    } else {
                                        uploadDialog.dismiss();
                                        ((SpokenActivity) getActivity()).showShortToast(getString(R.string.data_upload_fail));
                                    }
                                }
                            }).execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "还未录音，按钮不应该显示", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // isUploadPlaying cycles like isPlaying. Starting it resets the own-playback state and
            // icon, stops recording and peer playback, then plays the cached local copy or
            // downloads it with this fragment as the callback. This button's icon is not changed.
            case R.id.spoken_correct_play_img:
                if (isUploadPlaying == 0) {
                    isUploadPlaying = 1;
                    isPlaying = 0;
                    MKRecorder.getInstance().stopPlay();
                    if(mMyPlayImg!=null){
                        mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                    }
                    if (isRecording) {
                        stopRecord();
                    }
                    if (mNetRecordAdapter != null) {
                        mNetRecordAdapter.stopAllDoing();
                    }
                    if (!StringUtils.isEmpty(mUploadBean.getLocalPath())) {
                        audioLoadSuccess(mUploadBean.getLocalPath());
                    } else {
                        MKAudio.getInstance().setAudioCallBack(this);
                        if (downloadDialog == null) {
                            downloadDialog = ProgressDialog.show(getActivity(), "", "正在下载", false, false);
                        } else {
                            downloadDialog.cancel();
                            downloadDialog.show();
                        }
                        MKAudio.getInstance().startDownload(mMyPlayImg, mUploadBean.getAudioUrl());
                    }
                } else if (isUploadPlaying == 1) {
                    isUploadPlaying = 2;
                    MKRecorder.getInstance().pausePlay();
                } else if (isUploadPlaying == 2) {
                    isUploadPlaying = 1;
                    MKRecorder.getInstance().continuePlay();
                } else {
                    SpokenLoger.d("MediaPlayer", "no cached state");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Delete catch data.
     */
    public void deleteCatchData() {

        if (saveUtils != null) {
            if (isTpo == ConstantGloble.SPOKEN_FORECAST) {
                saveUtils.deleteObject(ConstantGloble.forecastFile);
            } else if (isTpo == ConstantGloble.SPOKEN_TPO) {
                saveUtils.deleteObject(ConstantGloble.tpoJsonFile);
            } else {
                saveUtils.deleteObject(ConstantGloble.goldJsonFile);
            }
            getActivity().finish();
        }
    }

    /**
     * Needs questionNum and uuid, or the cache is deleted as in refreshRecordData. Files go into a
     * folder per question id. The countdown starts at timeLimit, for example 45", and the timer's
     * finish callback stops recording after timeLimit + 1 seconds.
     */
    private void startRecord() {
        if (mNetRecordAdapter != null) {
            // 需要停止所有播放的动画
            mNetRecordAdapter.stopAllDoing();
        }
        if (mQuestionBean != null && mQuestionBean.getQuestionNum() != null && mQuestionBean.getUuid() != null) {
            mRecordStateImg.setBackgroundResource(R.drawable.study_record_time_bg);
            folder = FileUtils.createAudioFolder("xiaomatf21/audio/" + mQuestionBean.getId());
            strategyforRecord = new Strategy(folder, fileType);
            path = strategyforRecord.start(mRecordView);

            MobclickAgent.onEvent(getActivity(),"aRecordCount",uMengAnalyze());

            mStateControl.setState(SpokenRecordStateControl.RECORDING);
            timeCount = new TimeCount((SpokenActivity) getActivity(), (mQuestionBean.getTimeLimit() + 1) * 1000L, 1000L, new TimeCount.FinishListener() {

                @Override
                public void onFinish(int time) {
                    mCountTimeTv.setText(time + "\"");
                    stopRecord();
                }
            });
            mCountTimeTv.setText(mQuestionBean.getTimeLimit() + "\"");
            timeCount.count(mCountTimeTv);
            isRecording = true;
        } else {
            ((SpokenActivity) getActivity()).showShortToast(getString(R.string.data_need_refresh));
            deleteCatchData();
        }
    }


    /**
     * Used for a user-initiated stop: logs the recorded length as an analytics event value, then
     * runs the common stop.
     */
    private void stopRecord(int i) {
        isRecording = false;
        int recordTime = 0;
        if (timeCount != null) {
            recordTime = timeCount.stop();
        }
        MobclickAgent.onEventValue(getActivity(),"aRecordTime",uMengAnalyze(),recordTime);
        stopRecord();
    }

    private void conutPlayTime(int time) {
    }

    /**
     * Builds a new record from path, the timer's elapsed seconds, the question id and the current
     * time. It attaches the record to the question and saves it in the database. mUploadBean is
     * untouched, so an earlier upload keeps its icon after re-recording.
     */
    private void stopRecord() {
        isRecording = false;
        int recordTime = 0;
        if (timeCount != null) {
            recordTime = timeCount.stop();
            listenTimeCount = null;
        }
        tempAudioBean = new AudioBean();
        tempAudioBean.setLocalPath(path);
        tempAudioBean.setAudioLength(recordTime + "");
        tempAudioBean.setQuestionId(mQuestionBean.getId());
        tempAudioBean.setTrainingTime(SystemTool.getDataTime("yyyy-MM-dd HH:mm"));
        mQuestionBean.setTempBean(tempAudioBean);
        setCacheBean();
        strategyforRecord.stop(mRecordView);
        mStateControl.setState(SpokenRecordStateControl.RECORD_END);
        mUploadImg.setVisibility(View.VISIBLE);
        refreshCorrectRecordData();
    }

    /**
     * 保存或更新本地录音记录
     */
    private void setCacheBean() {

        if (hasAudioBeanInDb) {
            ((SpokenActivity) getActivity()).getDB().update(tempAudioBean, "questionId = " + tempAudioBean.getQuestionId() + " and userId = 0");
        } else {
            ((SpokenActivity) getActivity()).getDB().save(tempAudioBean);
            hasAudioBeanInDb = true;
        }

    }

    /**
     * Locks pager swiping while recording so the page cannot change during a recording.
     */
    @Override
    public void startRecordState() {
        scrollListener.forbidenViewPagerScroll(true);//禁止滑动
        mCountTimeTv.setVisibility(View.VISIBLE);
        mRecordStateImg.setBackgroundResource(R.drawable.study_record_time_bg);

    }


    private void initState() {
    }

    /*
     * 结束录音状态
     */
    @Override
    public void endRecordState() {
        //取消禁用viewpager的操作
        scrollListener.forbidenViewPagerScroll(false);
        mCountTimeTv.setVisibility(View.GONE);
        mRecordStateImg.setVisibility(View.VISIBLE);
        mUploadImg.setVisibility(View.VISIBLE);
        mRecordStateImg.setBackgroundResource(R.drawable.study_record_restart);
        mMyPlayImg.setVisibility(View.VISIBLE);
        if (tempAudioBean != null) {
            path = tempAudioBean.getLocalPath();
        } else {
            SpokenLoger.d("SpokenFragmentTwo:endRecordState", "error:tempAudioBean is null");
        }
    }

    /**
     * 停止所有播放和录音
     */
    public void stopAll() {
        if (isRecording) {
            stopRecord();
        }
        isPlaying = 0;
        isUploadPlaying = 0;
        MKRecorder.getInstance().stopPlay();
        if(mMyPlayImg!=null){
            mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
        }
        if (mNetRecordAdapter != null) {
            mNetRecordAdapter.stopAllDoing();
        }
    }

    /**
     * Reports an uploaded file to the server. recordType is "1" for forecast, "2" for gold and "3"
     * otherwise, and length is the recorded seconds as text. A state "1" reply passes its
     * "content" text, or an empty string, to uploadSuccess. Any other state shows the server's
     * tips and runs the shared error handling, which dismisses the dialog.
     */
    private void noticeServer(ReturnBean rb) {
        JSONObject params = new JSONObject();
        if (mQuestionBean != null && mQuestionBean.getQuestionNum() != null && mQuestionBean.getUuid() != null) {
            if (tempAudioBean != null && tempAudioBean.getAudioLength() != null) {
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
                params.put("audioUrl", "http://audio-space.example/" + rb.getPath());
                VolleyManager.getInstance().beginSubmitRequestBody(((SpokenActivity) getActivity()).getQueue(), new FastJSONRequestBody(com.android.volley.Request.Method.POST,
                        "http://service.example/service/practice/audio/save", "uploadSuccess", params, new FastResponse.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, String methodName, boolean logoutSign) {
                        try {
                            String list = "";
                            String state = response.getString("state");
                            SpokenLoger.i("onResponse", response.toString());
                            if ("1".equals(state)) {
                                if (response.get("content") != null) {
                                    list = response.get("content").toString();
                                    SpokenLoger.i(getClass().getName(), list);
                                }
                                uploadSuccess(list);
                            } else {
                                if (response.getString("tips") != null) {
                                    ((SpokenActivity) getActivity()).showShortToast(response.getString("tips"));
                                } else {
                                    ((SpokenActivity) getActivity()).showShortToast("上传失败");
                                }
                                onErrorResponse(null);
                            }
                        } catch (Exception e) {
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                            ((SpokenActivity) getActivity()).showShortToast("上传失败");
                            e.printStackTrace();
                        }
                    }
                }, this));
            } else {
                ((SpokenActivity) getActivity()).showShortToast("请重新录音并上传!");
            }
        } else {
            ((SpokenActivity) getActivity()).showShortToast("数据过期，请更新数据!");
            deleteCatchData();
        }
    }

    /**
     * Parses the new record, attaches the local file and question text, and sets isHasCorrect so
     * the next upload tap opens the detail screen. The record is not written to CorrectDao here.
     */
    public void uploadSuccess(String json) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        mUploadBean = JSONObject.parseObject(json, UploadBean.class);
        mUploadBean.setLocalPath(tempAudioBean.getLocalPath());
        mUploadBean.setContent(mQuestionBean.getContent());
        mUploadImg.setBackgroundResource(R.drawable.study_record_uploded);
        isHasCorrect = true;
        ((SpokenActivity) getActivity()).showShortToast(getResources().getString(R.string.spoken_correct_upload_success));
    }

    /**
     * Shared handler for requests given this fragment as listener: state "SUCCESS" passes the
     * "list" field as text to the public one-String method named methodName. A missing method or a
     * failing call only prints the exception.
     */
    @Override
    public void onResponse(final JSONObject response, final String methodName, boolean logoutSign) {
        try {
            String list = "";
            String state = response.getString("state");
            if ("SUCCESS".equals(state)) {
                if (response.get("list") != null) {
                    list = response.get("list").toString();
                }
                // 按方法名回调对应的处理方法
                Method method = SpokenFragmentTwo.this.getClass().getMethod(methodName, String.class);
                method.invoke(SpokenFragmentTwo.this, list);
            } else {
                SpokenLoger.i("", "");
                onErrorResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void audioLoading(View iv_showGif) {
    }

    /**
     * Plays the corrected audio and caches its path on mUploadBean. The flag resets on completion,
     * when another file takes the player, or when own playback is active for this file.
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
                    }
                });
            }
        }, new MKRecorder.ResetListener() {

            @Override
            public void resetListener(String fileName) {
                if (!filePath.equals(fileName)) {
                    isUploadPlaying = 0;
                } else {
                    if (isPlaying != 0) {
                        isUploadPlaying = 0;
                    }
                    if (isUploadPlaying != 0) {
                    }
                }

            }
        }, filePath);
    }

    /**
     * Resets the corrected-play state so the next tap tries the download again.
     */
    @Override
    public void audioLoadFailure(String url, String errorInfo) {
        isUploadPlaying = 0;
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Registered in onResume and unregistered in onDestroy; it lets other screens stop this page's
     * recording and playback.
     */
    private class StopAllPlayRecordingBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receiver for "com.jalrodex.spoken". With extra friend="friend" it only stops recording
            // and resets this fragment's state and icon. It does not call stopPlay or the
            // adapter's stopAllDoing.
            if (intent.getAction() != null && intent.getAction().equals("com.jalrodex.spoken")) {
                SpokenLoger.d("StopAllPlayRecordingBroadcast", "receive broadcast success");
                if ("friend".equals(intent.getStringExtra("friend"))) {
                    if (isRecording) {
                        stopRecord();
                    }
                    isPlaying = 0;
                    isUploadPlaying = 0;
                    if (mMyPlayImg != null) {
                        mMyPlayImg.setBackgroundResource(R.drawable.study_listen_ready);
                    }
                } else {
                    stopAll();
                }

            } else {
                SpokenLoger.d("StopAllPlayRecordingBroadcast", "receive broadcast failure");
            }
        }
    }

    /**
     * Recurses through the view tree, clearing drawable callbacks and removing children.
     * AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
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
     * Drops view references after destruction; the click and media callbacks check mMyPlayImg for
     * null because of this.
     */
    private void setNull() {
        mQuestionNumRl = null;
        mQuestionNumTv = null;
        mQuestionLabelTv = null;
        mQuestionContentLL = null;
        mQuestionContentTv = null;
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
        mNetRecordTitleRl = null;
    }

    /**
     * 友盟统计
     *
     * @return
     */
    private HashMap<String,String> uMengAnalyze(){
        HashMap<String,String> map=new HashMap<String,String>();
        switch(isTpo){
            case 1:
                map.put("spoken_model",getResources().getString(R.string.spoken_umeng_forecast_model));
                map.put("spoken_fore_which_testsuite",mQuestionBean.getTitle());
                break;
            case 2:
                map.put("spoken_model",getResources().getString(R.string.spoken_umeng_tpo_model));
                map.put("spoken_tpo_which","Task"+mQuestionBean.getTaskNum());
                break;
            case 3:
                map.put("spoken_model",getResources().getString(R.string.spoken_umeng_gold_model));
                int listSize=mQuestionBean.getTags().size();
                for(int i=0;i<listSize;i++){
                    map.put("spoken_gold_which_tag",ConstantGloble.QUESTION_LABLE_MAP.get(mQuestionBean.getTags().get(i).getTagId()));
                }
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * 自定义findViewById相关方法
     */
    private void findViewById() {
        ll_popup_netfriend = (RelativeLayout) mView.findViewById(R.id.ll_popup_netfriend);
        ll_Popup = (LinearLayout) mView.findViewById(R.id.ll_popupLayout);
        btnPopup = (Button) mView.findViewById(R.id.btnPopup);
        iv_mb = (ImageView) mView.findViewById(R.id.iv_mb);
        iv_logo_pop = (ImageView) mView.findViewById(R.id.iv_logo_pop);
        mQuestionNumRl = (RelativeLayout) mView.findViewById(R.id.spoken_question_num_rl);
        iv_local_bg = (ImageView) mView.findViewById(R.id.iv_local_bg);
        mQuestionNumTv = (TextView) mView.findViewById(R.id.spoken_question_num_tv);
        mQuestionLabelTv = (MyTextView) mView.findViewById(R.id.spoken_question_label_tv);
        mQuestionContentLL = (LinearLayout) mView.findViewById(R.id.spoken_question_content_ll);
        mQuestionContentTv = (TextView) mView.findViewById(R.id.spoken_question_tv);
        mQuestionContentTvTrans = (TextView) mView.findViewById(R.id.spoken_question_tv_translation);
        mMyPlayImg = (ImageView) mView.findViewById(R.id.spoken_my_play_img);
        mMyPlayImg.setOnClickListener(this);
        mMyRecordRl = (RelativeLayout) mView.findViewById(R.id.spoken_my_record_rl);
        mRecordView = (RecordView) mView.findViewById(R.id.spoken_recordview);
        mRecordRl = (RelativeLayout) mView.findViewById(R.id.spoken_record_rl);
        mRecordRl.setOnClickListener(SpokenFragmentTwo.this);
        mRecordStateImg = (ImageView) mView.findViewById(R.id.spoken_record_img);
        mCountTimeTv = (TextView) mView.findViewById(R.id.spoken_record_countime_tv);
        mLoadProgressbar = (ProgressBar) mView.findViewById(R.id.spoken_progress_bar);
        mRefreshTv = (TextView) mView.findViewById(R.id.spoken_click_refresh_tv);
        mRefreshTv.setOnClickListener(SpokenFragmentTwo.this);
        mUploadImg = (ImageView) mView.findViewById(R.id.spoken_my_upload_img);
        mUploadImg.setOnClickListener(SpokenFragmentTwo.this);
        mNetRecordTitleRl = (RelativeLayout) mView.findViewById(R.id.spoken_net_record_ll);
        mNetRecordTitleRl.setOnClickListener(SpokenFragmentTwo.this);
        mEmptyImg = (ImageView) mView.findViewById(R.id.spoken_empty_img);
    }

}
