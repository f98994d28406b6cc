/*
 * Shows one uploaded spoken recording that arrives in the intent extra "uploadbean": the question
 * text, three ratings, a total score and a comment when its status is 3, or zeroed gray
 * placeholders for any other status. Tapping the play image steps through a small state machine
 * held in isUploadPlaying, where 0 is idle, 1 is playing and 2 is paused. Playback goes through
 * MKRecorder. A file with no local path is first downloaded through MKAudio behind a progress
 * dialog, and that download reports back through the AudioCallBack methods. onPause stops playback
 * and sets the state back to idle.
 */
package com.jalrodex.tpo.study.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mike.aframe.audio.AudioCallBack;
import com.mike.aframe.audio.MKAudio;
import com.mike.aframe.utils.StringUtils;
import com.jalrodex.spoken.utils.MKRecorder;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.UploadBean;

/**
 * Implementing AudioCallBack lets MKAudio report a finished or failed download straight to this
 * activity.
 */
public class RecordDetailActivity extends Activity implements View.OnClickListener,AudioCallBack{
	private TextView mCenterTv, mQuestionTv;
	private Button mHeadLeftBtn,mHeadRightBtn;  //头部返回按钮
	private RelativeLayout mEditorDetailRl = null;
	
	
	private ImageView mCorrectPlayImg = null,
                      mCorrectExpandImg = null;
	private TextView mCorrectPlayTime = null;
	private RatingBar mCorrectExpressRtb = null,
			          mCorrectLanguageRtb = null,mCorrectContentRtb = null;
	private RelativeLayout mCorrectScoreRl = null;
	private TextView mCorrectScoreTv = null,
			         mCorrectEvaluateTv = null;
    /**
     * Set only in initView from the intent extra and stays null otherwise, which the play handler
     * checks. Its local path is filled in after a download, so later plays skip the network.
     */
    private UploadBean mUploadBean;
    /**
     * Created on the first download and reused for later ones.
     */
    private ProgressDialog downloadDialog = null;
	
	@Override
	protected void onCreate(Bundle  savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_s_record_detail);
		// Views are looked up before initView because setAudioRelativeLayout writes into them.
		findViewById();
		initView();
	}
	
	private void findViewById(){
		mHeadLeftBtn = (Button)findViewById(R.id.head_left_btn);
		mHeadRightBtn = (Button)findViewById(R.id.head_right_btn);
		mCenterTv = (TextView)findViewById(R.id.head_center_tv);
		
		mHeadLeftBtn.setOnClickListener(this);
		mHeadRightBtn.setVisibility(View.GONE);
		
		mCenterTv.setText(getResources().getString(R.string.spoken_correct_detail_title));
		
		mQuestionTv = (TextView)findViewById(R.id.spoken_question_tv);
	    mEditorDetailRl = (RelativeLayout)findViewById(R.id.spoken_editor_record_rl);
	    mCorrectExpandImg = (ImageView)findViewById(R.id.spoken_correct_expand_img);
	    mCorrectPlayImg = (ImageView)findViewById(R.id.spoken_correct_play_img);
	    mCorrectPlayImg.setOnClickListener(this);
	    mCorrectContentRtb =(RatingBar) findViewById(R.id.spoken_correct_content_ratingb);
	    mCorrectExpressRtb = (RatingBar)findViewById(R.id.spoken_correct_express_ratingb);
	    mCorrectLanguageRtb = (RatingBar)findViewById(R.id.spoken_correct_language_ratingb);
	    mCorrectScoreRl = (RelativeLayout)findViewById(R.id.spoken_correct_score_rl);
	    mCorrectScoreTv  =  (TextView)findViewById(R.id.spoken_correct_score_tv);
	    mCorrectEvaluateTv  = (TextView)findViewById(R.id.spoken_correct_evaluate_tv);
	    mCorrectExpandImg.setVisibility(View.GONE);
	}
	
	
	private void initView(){
		// Both the bundle and the extra are checked. Without them the views keep their layout
		// defaults and play taps only log.
		if (getIntent().getExtras()!=null&&getIntent().getExtras().get("uploadbean")!=null) {
			mUploadBean=(UploadBean) getIntent().getExtras().get("uploadbean");
			setAudioRelativeLayout(mUploadBean);
		}else {
			SpokenLoger.d("initView", "数据未传递到当前页面");
		}
	}
	
	
	/**
	 * 0 = idle, 1 = playing, 2 = paused. It is reset to 0 by playback completion, by the reset
	 * listener when another path starts, and by onPause.
	 */
	private int isUploadPlaying = 0;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.spoken_correct_play_img:
			if (mUploadBean == null) {
				SpokenLoger.d("MediaPlayer", "数据未传递到当前页面");
				break;
			}
			// Example: first tap 0→1 starts playback, second tap 1→2 pauses, third tap 2→1
			// resumes, and so on until completion sets it back to 0.
			if (isUploadPlaying == 0) {
				isUploadPlaying = 1;
				//播放中时，点击就是暂停
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play_pause);

				// A cached file goes through the same success path a finished download uses, so
				// the two cases play identically.
				if(!StringUtils.isEmpty(mUploadBean.getLocalPath())){
					audioLoadSuccess(mUploadBean.getLocalPath());
				}else {
					// The callback is registered before the download starts, so the result is
					// delivered to this activity.
					MKAudio.getInstance().setAudioCallBack(this);
					if (downloadDialog == null) {
						downloadDialog = ProgressDialog.show(this, "","正在下载", false, false);
					} else {
						// The existing dialog is cancelled and shown again rather than creating a
						// second one.
						downloadDialog.cancel();
						downloadDialog.show();
					}
					MKAudio.getInstance().startDownload(mCorrectPlayImg,
							mUploadBean.getAudioUrl());
				}
				
			} else if (isUploadPlaying == 1) {
				isUploadPlaying = 2;
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
				MKRecorder.getInstance().pausePlay();
			} else if(isUploadPlaying == 2) {
				isUploadPlaying = 1;
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play_pause);
				MKRecorder.getInstance().continuePlay();
			}else {
				SpokenLoger.d("MediaPlayer","no cached state");
			}
			
			break;
			
		case R.id.head_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void audioLoading(View view) {
		
	}

	@Override
	public void audioLoadSuccess(final String filePath) {
        // The dialog is still null when the file was already local and nothing was ever
        // downloaded.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
         }
        // Saving the path makes the next tap from idle play the local file instead of downloading
        // again.
        mUploadBean.setLocalPath(filePath);
        MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The completion listener is attached once the player is prepared. When the clip
				// ends, the button returns to the play icon and state 0.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						isUploadPlaying = 0;
						mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
					}
				});
			}
		}, new MKRecorder.ResetListener() {
			
			@Override
			public void resetListener(String path) {
				// MKRecorder calls this when it resets for a path. Only a different path, meaning
				// another clip took over the player, returns this page's control to idle.
				if (!filePath.equals(path)) {
					isUploadPlaying = 0;
					if (mCorrectPlayImg!=null) {
						mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
					}
				}
			}
		}, filePath);

	}

	@Override
	public void audioLoadFailure(String path,String state) {
		// Only the progress dialog is closed here.
		if (downloadDialog != null) {
            downloadDialog.dismiss();
         }
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Resetting to 0 together with stopping means a tap after returning to the page starts
		// from the beginning, not a resume.
		isUploadPlaying = 0;
		MKRecorder.getInstance().stopPlay();
	}

	
/*-------------------------------------------------------------编辑控件初始化--------------------------------------------------------*/
	/**
	 * 设置小编布局
	 * @param mUploadBean
	 */
    public void setAudioRelativeLayout(UploadBean mUploadBean) {
		if (mUploadBean != null) {
			mQuestionTv.setText(mUploadBean.getContent());
			//校正后的原始数据
			if (mUploadBean.getStatus()==3) {
				mCorrectExpressRtb.setRating(mUploadBean.getDeliveryScore());
				mCorrectLanguageRtb.setRating(mUploadBean.getLanguageScore());
				mCorrectContentRtb.setRating(mUploadBean.getTopicScore());
				
				mCorrectEvaluateTv.setText(mUploadBean.getComment());
				// Appending "" turns the numeric score into text for the TextView.
				mCorrectScoreTv.setText(mUploadBean.getComprehensiveScore()+"");
				mCorrectEvaluateTv.setTextColor(getResources().getColor(R.color.spoken_text_black));
				mCorrectScoreTv.setTextColor(getResources().getColor(R.color.spoken_text_yellow));
				mCorrectScoreRl.setBackgroundResource(R.drawable.spoken_score_enable);
			}else {
					// setProgress(0) clears any rating the layout might show.
					mCorrectExpressRtb.setProgress(0);
					mCorrectLanguageRtb.setProgress(0);
					mCorrectContentRtb.setProgress(0);
					mCorrectEvaluateTv.setText(getResources().getString(R.string.spoken_correct_tips));
					mCorrectScoreRl.setBackgroundResource(R.drawable.spoken_score_unenable);
					mCorrectScoreTv.setText("0");
					mCorrectEvaluateTv.setTextColor(getResources().getColor(R.color.spoken_text_gray));
					mCorrectScoreTv.setTextColor(getResources().getColor(R.color.spoken_text_gray));
			}
			
		}else {
			SpokenLoger.d("", "设置小编布局时 空指针");
		}
	}
	

	
}
