/*
 * A settings screen that shows the user's avatar, passed in by URL through the intent, and offers
 * clearing of cached audio. Tapping the clear row opens a confirmation dialog. Confirming deletes
 * the audio folder, resets every chapter's load and study state in ChapterDao, empties the
 * background download lists, and deletes all JJ forecast rows. A success image then appears for
 * about a second. onCreate must read headUrl and build options before initeView, because
 * initeTitle displays the avatar with both.
 */
package com.jalrodex.tpo.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.ui.home.PersonFragment;
import com.jalrodex.tpo.ui.home.practice.DownLoadBackground;

import java.util.ArrayList;

public class PersonalSettingActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView headTitle;
	private ImageView back;
	private RelativeLayout clear_layout;
	private String headUrl;
	private DisplayImageOptions options;
	private ImageView personal_head;
	private ImageView iv_clean_success;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The screen is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_user_set);
		
		Intent intent = getIntent();
		headUrl = intent.getStringExtra(PersonFragment.HEADURL);
		// init has to run first: initeTitle, called from initeView, passes options to the image
		// loader.
		init();
		initeView();
	}
	
	private void init() {
		// Avatars are cached on disk only, not in memory; the default head image shows while
		// loading and for an empty URI.
		options = new DisplayImageOptions
				.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
	}

	private void initeView() {
		headTitle = (TextView) findViewById(R.id.tv_head_center);
		back = (ImageView) findViewById(R.id.iv_person_set_back);
		iv_clean_success = (ImageView) findViewById(R.id.iv_clean_success);
		personal_head = (ImageView) findViewById(R.id.personal_head);
		clear_layout = (RelativeLayout) findViewById(R.id.clearcache_layout);
		
		iv_clean_success.setOnClickListener(this);
		clear_layout.setOnClickListener(this);
		
		initeTitle();
	}

	private void initeTitle() {
		ImageLoader.getInstance().displayImage(headUrl, personal_head, options);
		
		headTitle.setText("设置");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersonalSettingActivity.this.finish();
			}
		});
	}
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除缓存音频?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		// Only the confirm button starts the deletion; cancel just closes the dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				clearCacheAudio();
			}
		});
		builder.create().show();
	}
	
	private void clearCacheAudio(){
		// Audio lives under a fixed subfolder of Constants.STOPATH, and the whole folder is
		// removed.
		String audionName = Constants.STOPATH + "/xiaomatpo/audio/";
		FileOperate.delFolder(audionName);
		
		// With the files gone, the database state is reset so chapters no longer appear
		// downloaded, and JJ cached data is removed too.
		clearChapterCache();
		clearJJQuestion();
	}
	/**
	 * clearChapterCache 清除章节缓存数据，在声音缓存被删除时清除缓存列表
	 */
    public void clearChapterCache(){
    	ArrayList<ChapterData>list = ChapterDao.getInstance().findChapterList();
    	if(list!=null){
    		for(int i=0;i<list.size();i++){
	    		// Each state is written both to the in-memory object and to the DAO row keyed by
	    		// chapter code.
	    		list.get(i).setLoadState(-1);
	    		ChapterDao.getInstance().updateLoadState(-1, list.get(i).getChapterCode());
	    		
	    		list.get(i).setStudyState(10);
	    		ChapterDao.getInstance().updateStudyState(10, list.get(i).getChapterCode());
    		}

            // Each download list is cleared only when it holds more than one item; a list with
            // exactly one entry is kept.
            if(DownLoadBackground.copyDataList!=null&&DownLoadBackground.copyDataList.size()>1){
            	DownLoadBackground.copyDataList.clear();
            }
            if(DownLoadBackground.dataList!=null&&DownLoadBackground.dataList.size()>1){
            	DownLoadBackground.dataList.clear();
            }
	    	
    		// The success image is shown only when findChapterList returned a list. A null result
    		// skips it even though the audio folder was already deleted.
    		iv_clean_success.setVisibility(View.VISIBLE);
        	delaydialog();
    	}
    }

	/**
	 * clearJJQuestion 清除Jj练习的数据库缓存
	 */
    public void clearJJQuestion(){
    	JJForecastDao.getInstanse().deleteForcastInfoAll();
    	JJForecastDao.getInstanse().deleteForcastQuestionAll();
    }
    
	private void delaydialog(){
		// Alpha 1 to 1 causes no visible fade; the animation serves as a one-second timer whose
		// end hides the success image.
		AlphaAnimation aa = new AlphaAnimation(1f, 1f);  
		aa.setDuration(1000);  
		iv_clean_success.startAnimation(aa);  
		aa.setAnimationListener(new Animation.AnimationListener() { 
			@Override 
			public void onAnimationStart(Animation animation) {  
			}   

			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}  

			@Override 
			public void onAnimationEnd(Animation animation) {
				iv_clean_success.setVisibility(View.GONE);
			}   
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_clean_success:
			// Tapping the success image hides it before the timer ends.
			iv_clean_success.setVisibility(View.GONE);
			break;
			
		case R.id.clearcache_layout:
			showDialog();
			break;

		default:
			break;
		}
	}
}
