/*
 * Shows one spoken-answer question page and runs its recording and correction flows. It fills the
 * page from the fragment arguments and records an answer with a 45-second countdown. It opens
 * popups for the model answer and high-score recordings. Free correction fetches correction info,
 * uploads the recording, syncs its path and opens the correction page. Teacher correction checks
 * for a ticket, otherwise asks for payment, then uploads and syncs. questionInfo (local and remote
 * audio paths, audio length), freeCorrectInfo and payOrderId are shared across the callbacks, and
 * the upload dialog's tag (1 free, 2 teacher) decides which sync runs in complete().
 */
package com.jalrodex.tpo.ui.study.tpo;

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
 * 口语题目界面fragment
 */
public class GoldSpokenPager extends LazyFragment implements View.OnClickListener, ListenRecordTimeCount.OnTickListener,ListenRecordTimeCount.FinishListenCountTime,UpLoadAudioDialog.LoadCompleteListener,TeacherPgDialog.PgSubmitListener
{

	private static final String TAG = "SpokenJJPager";
	private View bottomLayout;	// 弹窗的父布局
	private TextView questionText;	//口语题目
	private TextView questionCn;  //口语题目翻译
	private TextView pageNum;	//题号
	private TextView tvTag;	//tag
	private TextView tvTime;	//录音时间
	private TextView tvListen;	//我的录音
	private TextView tvModel;	//范文参考
	private RelativeLayout btTeacherCorrect;	//老师批改(付费)
	private TextView tvFPg;	//免费批改
	private TextView tvRank;	//高分录音
	private RecordView btRecord;	//录音按钮
	private SpokenQuestionInfo questionInfo; //question info
	private FreeCorrectInfo freeCorrectInfo;
	private AliOrderInfo orderInfo;
	private RecordRankPopWindow rankPopWindow;	//录音高分录音排名窗口
	private ModelPopWindow modelPopWindow;	//范文参考窗口
	private LoadDialog loading;  //loadding dialog
	private DialogShow dialog_tooShort;	//提示录音时间太短dialog
	private UpLoadAudioDialog loadDialog;       //upload audio file dialog
	private Strategy record;	//录音应用接口
	private ListenRecordTimeCount timeCount;	//录音计时
	private MediaPlayer player;	//播放器
	private TeacherPgDialog tDialog; //请老师批改dialog
	private boolean isRecording;      //是否正在录音
	private boolean isInitRankPop;	//是否初始化录音排名pop
	private boolean isInitModelPop;	//是否初始化范文参考pop
	private boolean isPrepared;		// 是否准备好
	private String forecastTime;	//预测时间
	private int payOrderId;  //请老师批改订单id
	/**
	 * TYPE_INIT is the request made on the first lazy load, and its onFinish refreshes both the
	 * free-correct and record buttons; TYPE_GET is the request made when the free-correct button
	 * is tapped, and it goes on to the correction page or the upload dialog.
	 */
	private static final int TYPE_INIT = 1;
	private static final int TYPE_GET = 2;
	/**
	 * showUploadAudioDialog keeps the local path from the first occurrence of this text onward, so
	 * the local recording path must contain it; for example ".../cache/Gold_12.amr" gives the save
	 * name "Gold_12.amr".
	 */
	private final String FILETAG="Gold";  //表明录音文件类型
	/**
	 * Sent with the free-correction sync request as the recording type.
	 */
	private final String TAG_Gold="2"; // 表明录音文件的类型
	/**
	 * Recording limit in milliseconds (45 s); the timer ticks every 1000 ms and its finish
	 * callback stops the recording at the limit.
	 */
	private static final long RECORDTIME=45*1000;
	/**
	 * Set to true only in a successful correction-info response, so lazyLoad asks again on later
	 * visible loads until one request succeeds.
	 */
	private boolean isRequestCorrect = false;
	/**
	 * Compared with questionInfo.getAudioLength(), which holds the value returned by
	 * timeCount.stop(); shorter recordings get the too-short dialog instead of upload or teacher
	 * correction.
	 */
	private int AUDIO_LENGTH_MIN = 20;

	/**
	 * The arguments packed here are read back in initData; index is zero-based and total is only
	 * used for the page counter.
	 */
	public static GoldSpokenPager newInstance(int index, SpokenQuestionInfo question,String forecastTime,int totalNum)
	{
		GoldSpokenPager pager = new GoldSpokenPager();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putSerializable("question", question);
		bundle.putInt("total",totalNum);
		bundle.putString("forecastTime",forecastTime);
		pager.setArguments(bundle);
		return pager;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_spoken_jj, container, false);
		// Set before init() because init() ends with lazyLoad(), which does nothing until this
		// flag is true.
		isPrepared=true;
		init(v);
		return v;
	}
	
	/**
	 * Order matters: initView must run before initData writes into the views, and lazyLoad runs
	 * last because it reads questionInfo set by initData.
	 */
	private void init(View v){
		initMedia();
		initView(v);
		initData();
		lazyLoad();
	}


     /**
     * 初始化播放器和录音
     */
    private void initMedia() {
        // Player and recorder are shared from the host, so this fragment only works inside
        // GoldSpokenActivity; the cast fails with any other host.
        player = ((GoldSpokenActivity)getActivity()).getPlayer(); // 播放器

        record = ((GoldSpokenActivity)getActivity()).getRecordStrategy(); // 录音
        // The fragment is both the finish listener passed here and the tick listener, so onTick
        // updates the time label and onFinish ends the recording.
        timeCount = new ListenRecordTimeCount(RECORDTIME, 1000, this);
        timeCount.setOnTickListener(this);
    }

    private void initView(View view)
      {
        bottomLayout = view.findViewById(R.id.bottom_layout);
        questionText = (TextView) view.findViewById(R.id.question);
        questionCn=(TextView)view.findViewById(R.id.question_cn);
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

        tvModel.setOnClickListener(this);
        btRecord.setOnClickListener(this);
        tvListen.setOnClickListener(this);
        btTeacherCorrect.setOnClickListener(this);
        tvFPg.setOnClickListener(this);
        tvRank.setOnClickListener(this);
    }


    /**
     * With no arguments or no question, the views keep their layout defaults; later methods still
     * dereference questionInfo, so a question is expected.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionInfo = (SpokenQuestionInfo) bundle.getSerializable("question");
            forecastTime=bundle.getString("forecastTime");
            int index = bundle.getInt("index");

            int  total=bundle.getInt("total");
            if(questionInfo!=null){
                questionText.setText(questionInfo.getContent());
                questionCn.setText(questionInfo.getTranslation());
                // Only the first tag is shown; the tag view is hidden when the list is null or
                // empty.
                if(questionInfo.getTags()!=null&&!questionInfo.getTags().isEmpty()){
                    tvTag.setText(questionInfo.getTags().get(0).getTagText());
                }else {
                    tvTag.setVisibility(View.GONE);
                }
                // Shown one-based, e.g. index 0 of 10 questions gives "1/10".
                pageNum.setText(String.valueOf(index+1)+"/"+total);
            }
        }
    }

     	@Override
     	protected void lazyLoad() {
     		// Runs only once the view exists and the page is visible. A logged-in user whose
     		// correction info has not yet loaded gets a TYPE_INIT request; anyone else only gets
     		// the buttons set from local state.
     		if(isPrepared&&isVisible){
     			if(!isRequestCorrect && checkUserStatus()){
     				getCorrectInfo(TYPE_INIT);
     			}else{
     				setFpgStatus();
     				setButtonStatus();
     			}
     		}
     		
     		
     	}
	
	
     	/**
     * 获取语音批改信息
     */
	private void getCorrectInfo(final int type) {
		// Correction info is fetched at most once per fragment: once cached, the buttons are
		// refreshed from it and no request is sent.
		if(freeCorrectInfo!=null){
			setFpgStatus();
			setButtonStatus();
			return;
		}
		if(loading == null){
			loading = new LoadDialog(getActivity(),getString(R.string.loadding));
		}else {
			loading.showLoading();
		}
		RequestSpoken.getJJCorrect(getActivity(), questionInfo.getUuid(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Marks the info as loaded so lazyLoad does not request it again.
				isRequestCorrect = true;
				Logger.i(TAG, pageNum.getText()+"---get corrrect info "+new String(arg2));
				if(arg2!=null){
					String url = "";
					freeCorrectInfo = SpokenParse.parseSpokenCorrect(new String(arg2));
					if(freeCorrectInfo!=null){
						url = freeCorrectInfo.getAudioUrl();
						// The server audio URL is copied into questionInfo so setFpgStatus and the
						// free-correct click see that a recording is already on the server.
						if(url!=null&&!url.isEmpty()){
							freeCorrectInfo.setQuestionContent(questionInfo.getContent());
							questionInfo.setAudioUrl(url);
						}
					}
					// For a button tap, a known remote recording opens the correction page
					// directly; otherwise the upload dialog opens for free correction (tag 1).
					if(type==TYPE_GET){
						if(url!=null&&!url.isEmpty()){ //远程url不为空
							startFreeCorrectPage(freeCorrectInfo);
						}else {
							showUploadAudioDialog(1);
						}
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				CommonTools.showShortToast(getActivity(), R.string.net_error);
				Logger.e("get corrrect info ", "fail"+arg0);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the loading dialog is always
				// dismissed and the free-correct button refreshed; the record-related buttons are
				// refreshed only for the initial load.
				loading.dismissLoading();
				setFpgStatus();
				if(type==TYPE_INIT)
					setButtonStatus();


			}
			
		});
	}
	

	/**
	 * 设置免费批改的按钮状态
	 */
	private void setFpgStatus() {
		// Three cases: a remote recording shows the button in one of two styles; only an existing
		// local file shows it in its layout style; otherwise it is hidden.
		if(questionInfo.getAudioUrl()!=null&&!questionInfo.getAudioUrl().isEmpty()){
			tvFPg.setVisibility(View.VISIBLE);
			// Status 3 selects the "see" background and text; any other status, or no correction
			// info yet, selects the "already" style.
			if((freeCorrectInfo!=null&&freeCorrectInfo.getStatus()==3)){
				setFpgBackgroud(tvFPg,R.drawable.bg_see_fpg);
				tvFPg.setText(R.string.see_tpg);
			}else{
				setFpgBackgroud(tvFPg,R.drawable.bg_already_fpg);
				tvFPg.setText(R.string.already_tpg);
			}
		}else if(questionInfo.getLocalAudioUrl()!=null&&!questionInfo.getLocalAudioUrl().isEmpty()){
			File musicFile = new File(questionInfo.getLocalAudioUrl());
			if(musicFile!=null&&musicFile.exists()){
				tvFPg.setVisibility(View.VISIBLE);
			}else{
				tvFPg.setVisibility(View.GONE);
			}
		}
		else {
			tvFPg.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 设置按钮状态
	 */
	private void setButtonStatus() {
		// A local recording that still exists on disk switches the record button to its re-record
		// image and shows the listen button; a missing or deleted file restores the initial state.
		if(questionInfo.getLocalAudioUrl()!=null&&!questionInfo.getLocalAudioUrl().isEmpty()){
			File musicFile = new File(questionInfo.getLocalAudioUrl());
			if(musicFile!=null&&musicFile.exists()){
				btRecord.setBackGroundId(R.drawable.study_record_refresh);
				setButtonClickable(true);
			}else{
				btRecord.setBackGroundId(R.drawable.study_record);
				setButtonClickable(false);
			}
		}else {
			btRecord.setBackGroundId(R.drawable.study_record);
			setButtonClickable(false);
		}
	}

	
	/**
	 * 给文字添加顶部图片
	 * 
	 * @param tv
	 * @param resId
	 */
	private void setFpgBackgroud(TextView tv, int resId)
	{
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	
	
	/**
	 * 设置录音后控件可点击状态
	 */
	private void setButtonClickable(boolean isRecord) {
		// Only the listen button changes with the flag; the teacher-correction button is hidden in
		// both branches.
		if(isRecord){
			tvListen.setVisibility(View.VISIBLE);
	        btTeacherCorrect.setVisibility(View.GONE);
		}else {
			tvListen.setVisibility(View.GONE);
	        btTeacherCorrect.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_listen: //录音播放
			// Playback and any running recording are stopped before leaving the page, so the file
			// is closed before MyAudioActivity opens it.
			stopPlayAndRecord();
			Intent intent=new Intent(getActivity(),MyAudioActivity.class);
			intent.putExtra("questionInfo", questionInfo);
			if(freeCorrectInfo!=null)
				intent.putExtra("freeCorrect", freeCorrectInfo);
			startActivity(intent);
			break;

		case R.id.tv_model: //范文参考
			stopPlayAndRecord();
			getAnswerModel();
			break;

		case R.id.tv_rank: //录音排名
			stopPlayAndRecord();
			getRecordRank();
			break;

		case R.id.tv_fpg: //免费批改
			stopPlayAndRecord();
			// Correction needs a logged-in user, so logged-out users are sent to the login screen
			// and nothing else happens.
			if(!checkUserStatus()){ 
				Intent i=new Intent(getActivity(),LoginActivity.class);
				startActivity(i);
				return;
			}
			// Without cached info, the request runs as TYPE_GET and its callback chooses between
			// the correction page and the upload dialog.
			if(freeCorrectInfo==null){
				getCorrectInfo(TYPE_GET);
			}else{
				//local url not null, but remote url may null
				if(questionInfo.getAudioUrl()!=null&&!questionInfo.getAudioUrl().isEmpty()){
					startFreeCorrectPage(freeCorrectInfo);
				}
				else {
					showUploadAudioDialog(1);
				}
			}
			break;

		case R.id.bt_tpg: //老师批改
			stopPlayAndRecord();
			if(!checkUserStatus()){ 
				Intent in=new Intent(getActivity(),LoginActivity.class);
				startActivity(in);
				return;
			}
			checkTicket();
			break;

		case R.id.bt_record: //录音
			// The button toggles: a tap while recording stops it, any other tap starts a new
			// recording over the previous local path.
			stopPlay();
			if(isRecording){
				stopRecord();   
			}else {
				TpoAnalytics.onEvent(getActivity(), "centerRecordClickEvent");
				tvTime.setVisibility(View.VISIBLE);
				btRecord.setBackGroundId(R.drawable.study_record_time_bg);
				// The recorder returns the new file path; it is stored on the question and in the
				// question DAO with the current time so the recording is found again when the page
				// is rebuilt.
				String path=record.start(btRecord);
				questionInfo.setLocalAudioUrl(path);
				questionInfo.setCreatAt(System.currentTimeMillis());
				SpokenQuestionDao questionDao = (SpokenQuestionDao) SpokenCacheManager.getInstance().getCacheDao(SpokenCacheManager.TYPE.QUESTION);
				questionDao.updateQuestionAudioPath(questionInfo.getId(), questionInfo.getSpokenId(), path, System.currentTimeMillis());
				timeCount.startCount();
				isRecording=true;
			}
			break;

		// This id belongs to the too-short dialog, which receives this fragment as its click
		// listener.
		case R.id.tv_cancel: //关闭录音过短提示
			if(dialog_tooShort!=null){
				dialog_tooShort.dismissLoading();
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * The elapsed length returned by the timer becomes the question's audio length, which later
	 * gates upload and teacher correction against AUDIO_LENGTH_MIN.
	 */
	private void stopRecord() {
		tvTime.setVisibility(View.INVISIBLE);
		record.stop(btRecord);
		int length = timeCount.stop();
		isRecording=false;
		btRecord.setBackGroundId(R.drawable.study_record_refresh);
		questionInfo.setAudioLength(length);
		setButtonClickable(true);
        //设置批改按钮
		if(tvFPg.getVisibility()==View.GONE)
			tvFPg.setVisibility(View.VISIBLE);
		
		// Each finished recording adds its length to the recording statistics.
		ListenRecordStatistics.countRecordTime(length);
	}
	
	
	/**
	 * stop player
	 */
	private void stopPlay(){
		// Stops only a player that is currently playing.
		if(player!=null&&player.isPlaying()){
			player.stop();
		}
	}
	
	
	
	/**
	 * 如果在录音或者播放状态，停止动作
	 */
	public void stopPlayAndRecord(){
		// Public so code outside the fragment can halt audio, e.g. when leaving the page.
		stopPlay();
		if(isRecording){
			stopRecord();
		}
	}


	/**
	 * play audio
	 * @param audioPath
	 */
	private void playAudio(String audioPath) {
		// Empty or null paths are ignored; the player is reset before taking a new source, and
		// setup exceptions are printed and otherwise ignored.
		if (null != audioPath && !audioPath.isEmpty()) {
			player.reset();
			try {
				player.setDataSource(audioPath);
				player.prepare();
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// 开始播放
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
		// After the first non-empty result the popup is cached and shown again without a new
		// request.
		if (isInitRankPop && rankPopWindow != null) {
			rankPopWindow.showPopWindow();
		} else {
			RequestSpoken.getRecordRank(questionInfo.getQuestionNum(), 1, new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					CommonTools.showShortToast(getActivity(), R.string.net_error);
					Logger.e(TAG, "quest record rank fail : " + statusCode);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					if(responseBody!=null){
						ArrayList<HighScoreInfo> result = SpokenParse.parseRecordRank(new String(responseBody));
						// The response can arrive after the activity closes, so the popup is only
						// built for a live activity.
						if (getActivity() != null && !getActivity().isFinishing())
						{
							// An empty rank list shows a "no high score" toast and leaves the
							// popup uncreated, so the next tap requests again.
							if (!result.isEmpty())
							{
								if (rankPopWindow == null)
								{
									rankPopWindow = new RecordRankPopWindow(getActivity(), bottomLayout, result);
								}
								rankPopWindow.showPopWindow();
								isInitRankPop = true;
							}else {
								CommonTools.showShortToast(getActivity(),R.string.no_high_score);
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
	private void getAnswerModel(){
		// Same caching as the rank popup: one successful request, then the stored popup is reused.
		if(isInitModelPop && modelPopWindow!=null){
			modelPopWindow.showPopWindow();
		}else {
			RequestSpoken.getAnswerModel(questionInfo.getQuestionNum(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = SpokenParse.parseAnswerModel(new String(arg2));
					if (null != getActivity() && !getActivity().isFinishing()) {
						if(modelPopWindow==null)
							modelPopWindow = new ModelPopWindow(getActivity(), bottomLayout, result);
						
						modelPopWindow.showPopWindow();
						isInitModelPop = true;
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Logger.w(TAG, "quest answer model fail : " + arg0);
				}
			});
		}

	}
	
	 /**
     * 显示上传对话框
     */
    private void showUploadAudioDialog(int tag) {
		// Tag 1 is free correction and tag 2 teacher correction. Too-short recordings get only the
		// too-short dialog, created once and re-shown afterwards.
		if(questionInfo!=null&&questionInfo.getAudioLength()<AUDIO_LENGTH_MIN){//录音时间过短
			if(dialog_tooShort==null){
				dialog_tooShort = new DialogShow(getActivity(), getString(R.string.audiolength_tooshort), getString(R.string.know), this);
			}else {
				dialog_tooShort.showLoading();
			}
		}else{
			int content=0;
	        if(tag==1){
	        	 content=R.string.free_correct;
	        }else {
	        	content=R.string.t_correct;
			}
			// The upload dialog is built once with the first path and content text; later calls
			// only reset its button and show it again.
			if (loadDialog == null) {
				String local=questionInfo.getLocalAudioUrl();
				String save=local.substring(local.indexOf(FILETAG));
				loadDialog = new UpLoadAudioDialog(getActivity(),content,this.questionInfo.getLocalAudioUrl(),save);
				loadDialog.setLoadListener(this);
				loadDialog.show();
			} else {
				loadDialog.resetButton();
				loadDialog.show();
			}
			// The tag is refreshed on every call because complete() reads it to choose the sync
			// request.
			loadDialog.setTag(tag);
		}
	}


	/**
	 * upload audio url to server
	 * @param path
	 */
	private void syncFreeCorrect(String path) {
		// An empty or null uploaded path sends nothing.
		if(path!=null&&!path.isEmpty()){
			RequestSpoken.syncUpLoadPath(getActivity(),questionInfo.getQuestionNum(),questionInfo.getUuid(), TAG_Gold, questionInfo.getAudioLength(), "http://audio-space.example"+path, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					loadDialog.dismiss();
					FreeCorrectInfo info = SpokenParse.parseFreeCorrect(new String(arg2));
					// On success the new info is cached, the correction page opens, and the button
					// switches to the "already" style without another status request.
					if(info!=null){
						CommonTools.showShortToast(getActivity(), R.string.audio_load_success);
						info.setQuestionContent(questionInfo.getContent());
						info.setLocalUrl(questionInfo.getLocalAudioUrl());
						startFreeCorrectPage(info);
						freeCorrectInfo=info;
						setFpgBackgroud(tvFPg,R.drawable.bg_already_fpg);
						tvFPg.setText(R.string.already_tpg);
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// On failure the dialog shows its failure button and its tag becomes 3.
					if(loadDialog!=null){
						loadDialog.setFailButton();
						loadDialog.setTag(3); 
					}
					Logger.e(TAG, "Sync free correct audio url fail" + arg0);
				}
			});
			
		}
	}
	
	
	/**
     * 上传音频后调用接口同步音频地址
     */
	private void syncTeacherCorrect(String path) {
		// Registers the uploaded recording for teacher correction with its length, question id and
		// forecast time.
		RequestSpoken.syncPayAudio(getActivity(), "http://audio-space.example"+path, questionInfo.getAudioLength(), questionInfo.getId(),forecastTime, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadDialog.dismiss();
				String content = new String(arg2);
				boolean result = SpokenParse.parseStatus(content);
				if (result) {
					CommonTools.showShortToast(getActivity(), R.string.audio_load_success);
				}else {
					CommonTools.showShortToast(getActivity(), R.string.sync_audio_fail);
					// payOrderId comes from checkTicket, where -1 means no valid ticket; only a
					// known order id triggers a resync.
					if (payOrderId != -1) {
						reSyncTeacherCorrect(payOrderId);
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if(loadDialog!=null){
					loadDialog.setFailButton();
					loadDialog.setTag(3); 
				}
				Logger.d(TAG,"[syncTeacherCorrect] fail: "+arg0);
			}
		});
	}
	
	
	/**
	 * 当同步结果失败时，重新同步地址
	 */
	private void reSyncTeacherCorrect(int id) {
		// Both handlers are empty, so the outcome of the resync is ignored.
		RequestSpoken.reSyncPayAudio(getActivity(), id, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	
	

	/**
     * check whether can show TeacherPgDialog
     */
    private void checkTicket(){
		// Same length guard as the upload dialog. After it, a valid ticket (id other than -1) goes
		// straight to upload with tag 2, while no ticket or a failed check leads to the payment
		// dialog.
		if(questionInfo!=null&&questionInfo.getAudioLength()<AUDIO_LENGTH_MIN){//录音时间过短
			if(dialog_tooShort==null){
				dialog_tooShort = new DialogShow(getActivity(), getString(R.string.audiolength_tooshort), getString(R.string.know), this);
			}else {
				dialog_tooShort.showLoading();
			}
		}else{
			if(loading == null){
				loading = new LoadDialog(getActivity(),getString(R.string.loadding));
			}else {
				loading.showLoading();
			}
			RequestPay.validCorrectTicket(getActivity(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) 
				{
					String content=new String(arg2);
					Logger.i(TAG,"[validCorrectTicket] success:"+content);
					loading.dismissLoading();
					payOrderId = SpokenParse.parseCheckTicket(content);
					if(payOrderId!=-1){
						showUploadAudioDialog(2);
					}else{
						showTeacherPgDialog();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
				{
					loading.dismissLoading();
					showTeacherPgDialog();
					Logger.e(TAG,"[validCorrectTicket] request fail :"+arg0);
				}
			});
		}
	}
	
	
	
	 /**
     * 显示老师批改付费弹框
     */
    private void showTeacherPgDialog() {
		// The fetched order is kept in orderInfo because onSubmit pays with it; the dialog is
		// created once with the first order's price and reused afterwards.
		RequestPay.getOrder(getActivity(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				orderInfo=ParsePay.parseOrderInfo(new String(arg2));
				if(orderInfo!=null){
					if(tDialog==null){
						tDialog = new TeacherPgDialog(getActivity(), orderInfo.getOrderPrice());
						tDialog.setSubmitListener(GoldSpokenPager.this);
					}
					tDialog.showPgDialog();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Logger.e(TAG,"Request order info fail"+arg0);
			}
		});
	}
   
    
    private void startFreeCorrectPage(FreeCorrectInfo info){
		Intent intent = new Intent(getActivity(), FreeCorrectActivity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

      @Override
      public void onTick(String time)
      {
          // Shows each countdown tick from the timer.
          tvTime.setText(time);
      }

     @Override
     public void onFinish(int time)
     {
         // Guarded because the user may already have stopped the recording before the time limit.
         if (isRecording)
         {
             stopRecord();
         }
     }

     @Override
     public void complete(String url, int tag)
     {
        // Called by the upload dialog with the uploaded path and its tag. Tag 1 stores the remote
        // path on the question and runs the free sync; every other tag runs the teacher sync.
        loadDialog.setTitleContent(R.string.sync_info);
        if(tag==1){
        	 questionInfo.setAudioUrl(url);
        	 syncFreeCorrect(url);
        }else{
        	syncTeacherCorrect(url);
        }
     }

    @Override
    public void onSubmit()
    {
        // Pays with the orderInfo stored by showTeacherPgDialog; only a successful payment opens
        // the upload dialog for teacher correction.
        PayService payService=new PayService(getActivity());
        payService.startAliPay(orderInfo);
        payService.setPayListener(new PayService.PayListener() {
            @Override
            public void onPay(boolean isPay) {
                if(isPay){   //only success can call upload pager
                     showUploadAudioDialog(2);
                }else {
                    CommonTools.showShortToast(getActivity(), R.string.pay_fail);
                }
            }
        });
        
    }

	
	@Override
	public void onDestroyView() {
		// Stops playback and either the recording or the bare timer, closes an open rank popup and
		// frees the record button's background through recycle().
		super.onDestroyView();
		//停止录音和播放
		stopPlay();
		if(isRecording){
			stopRecord();
		}else {
			timeCount.stop();
		}
		if(rankPopWindow!=null&&rankPopWindow.isShowing())
			rankPopWindow.dismissPopWindow();

         btRecord.getBackGround().recycle();
	}

	
	
	 //验证用户状态
	private boolean checkUserStatus(){
		// A null user id or one equal to Constants.DeviceIMEI counts as not registered; any other
		// id counts as logged in.
		if(UserDataInfo.userId==null||UserDataInfo.userId.equals(Constants.DeviceIMEI)){// unregister not check
			return false;
		}
		return true;
	}

}
