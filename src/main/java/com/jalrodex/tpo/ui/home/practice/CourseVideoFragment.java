/*
 * Plays a course video through the DWMediaPlayer SDK on a SurfaceView inside GateExamActivity,
 * with play/pause, a progress bar, a rotate button and a popup vertical volume bar. init builds
 * the views, then a once-a-second Timer whose task posts to playerHandler to refresh the elapsed
 * time and progress while isPrepared is true, then starts asynchronous preparation with the
 * videoId argument, and finally listens for volume broadcasts. onPrepared hides the loading
 * overlay and starts playback. Surface destruction stops and resets the player, and a later
 * surface creation prepares it again. onDestroyView releases the player, unregisters the receiver,
 * closes the popup and cancels the timer task.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.widgets.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Description:视频播放界面 </p>
 */

public class CourseVideoFragment extends Fragment implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnClickListener,MediaPlayer.OnCompletionListener,SurfaceHolder.Callback {

	private static final String TAG = "CourseVideoFragment";

	private SurfaceView surface;
	private SurfaceHolder holder;
	private ProgressBar loadBar;
	private TextView playDuration;
	private TextView videoDuration;
	private SeekBar skbProgress;
	private VerticalSeekBar sound;
	private Button btPlay, btCenterStart, btSpin;
	private RelativeLayout rl_bottom,rl_load;
	private Button btSound;
	private DWMediaPlayer player;
	/**是否准备好视频，若准备好了可以开始播放video*/
	private boolean isPrepared;
	/**
	 * False only until the first surface exists. initPlayInfo has already started preparation by
	 * then, so that first creation must not prepare a second time.
	 */
	private boolean isDisplay = false;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created on the UI thread in initSeekBar, so messages posted from the Timer thread are
	 * handled where views may be changed.
	 */
	private Handler playerHandler;
	private AudioManager audioManager;
	/**
	 * Music-stream volume read once in initView; it gives the range and starting position of the
	 * popup volume bar.
	 */
	private int maxVolume, currentVolume;
	private SoundReceiver mReceiver;
	/**
	 * Popup holding the vertical volume bar; built by creatSoundWindow and toggled by the sound
	 * button.
	 */
	private PopupWindow window;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_video,	null);
		init(convertView);
		return convertView;
	}
	
	/**
	 * Loading state: overlay and spinner shown, centre button hidden. Used at start-up and on
	 * every re-preparation.
	 */
	private void loadVideo(){
		rl_load.setVisibility(View.VISIBLE);
		loadBar.setVisibility(View.VISIBLE);
		btCenterStart.setVisibility(View.INVISIBLE);
	}
	/**
	 * Order matters: initSeekBar creates timerTask, which initPlayInfo schedules, and initView
	 * reads the volumes that creatSoundWindow uses.
	 */
	private void init(View convertView) {
		initView(convertView);
		initSeekBar();
		initPlayInfo();
		initBroadCast();
	}
	
	private void initView(View convertView){
		GateExamActivity activity = (GateExamActivity)getActivity();
		activity.setBtShareVisibility(View.INVISIBLE);
		activity.setBtBackVisibility(View.VISIBLE);
		activity.changeTabName(R.string.video);
		rl_bottom = (RelativeLayout)convertView.findViewById(R.id.bottom);
		rl_load = (RelativeLayout)convertView.findViewById(R.id.rl_load);
		playDuration = (TextView) convertView.findViewById(R.id.playDuration);
		videoDuration = (TextView) convertView.findViewById(R.id.videoDuration);
		playDuration.setText("00:00/");
		videoDuration.setText("00:00");
		loadBar = (ProgressBar)convertView.findViewById(R.id.load_bar);
		skbProgress = (SeekBar)convertView.findViewById(R.id.skbProgress);
		btCenterStart = (Button) convertView.findViewById(R.id.load_start);
		btPlay = (Button) convertView.findViewById(R.id.play);
		btSpin = (Button) convertView.findViewById(R.id.spin_screen);
		btSound = (Button) convertView.findViewById(R.id.sound);
		surface = (SurfaceView) convertView.findViewById(R.id.surface);
		// Both volume values are needed by creatSoundWindow at the end of this method.
		audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		holder = surface.getHolder();
		btPlay.setBackgroundResource(R.drawable.pause_video);
		holder.addCallback(this);
		btCenterStart.setOnClickListener(this);
		btSpin.setOnClickListener(this);
		btPlay.setOnClickListener(this);
		btSound.setOnClickListener(this);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		loadVideo();
		creatSoundWindow();
	}
	
	private void initSeekBar(){
		initTimerTask();
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(player!=null){
					int position = player.getCurrentPosition();
					int duration = player.getDuration();
					if (duration > 0) { // 设置播放时间和进度条
						// Maps the position onto the bar's scale. For example, with a bar max of
						// 1000, 30000 ms into a 120000 ms video gives 1000*30000/120000 = 250.
						long pos = skbProgress.getMax() * position / duration;
						playDuration.setText(CommonTools.millsecondsToStr(player.getCurrentPosition())
								+ "/");
						skbProgress.setProgress((int) pos + 1);
					}
				}
			}
		};
	}
	
	private void initTimerTask(){
		// Runs on the Timer's background thread, so it touches no views. It only posts message 0
		// to playerHandler, and only once onPrepared has set isPrepared.
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};
	}
	
	private void initPlayInfo(){
		timer = new Timer();
		// First run immediately, then every 1000 ms. Ticks before preparation do nothing because
		// the task checks isPrepared.
		timer.schedule(timerTask, 0, 1000);
		isPrepared = false;
		player = new DWMediaPlayer();
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.reset();
		// Requires an arguments bundle carrying videoId; prepareVideo reads the same key again.
		String videoId = getArguments().getString("videoId");
		player.setVideoPlayInfo(videoId ,"YOUR_CC_USER_ID", "YOUR_CC_API_KEY",getActivity());
		// Preparation is asynchronous; the player is started in onPrepared, not here.
		player.prepareAsync();
	}
	
	private void initBroadCast(){
		mReceiver = new SoundReceiver();
		IntentFilter filter = new IntentFilter();
		// The same action string is checked again in SoundReceiver.onReceive.
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Matches the surface buffer to the new view size and reattaches the display.
		holder.setFixedSize(width, height);
		player.setDisplay(holder);
		Logger.i("videoPlayer", "surface changed" + width + "~~~~~~~~~"
				+ height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
			// A recreated surface follows a reset in surfaceDestroyed, so the video is prepared again.
			if (isDisplay) {
				prepareVideo();
			}
			// Set after the check, so only creations after the first one re-prepare.
			isDisplay = true;
		} catch (Exception e) {
			Logger.e("videoPlayer", "error:" + e);
		}
		Logger.i("videoPlayer", "surface created");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Resetting drops the prepared state. Clearing isPrepared stops the timer refresh and
		// makes the play button inert until onPrepared runs again.
		if (player != null) {
			player.stop();
			player.reset();
			isPrepared = false;
		}
	}

	/**
	 * Full restart from the stored videoId: reset, set the play info, attach the current holder,
	 * prepare and show the loading state. Used after surface recreation and by the centre button.
	 */
	private void prepareVideo(){
		player.reset();
		player.setVideoPlayInfo(getArguments().getString("videoId"), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", getActivity());
		player.setDisplay(holder);
		player.prepareAsync();
		loadVideo();
	}

	/**播发出错时处理*/
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the SDK code posted by onError. Only NETWORK_ERROR has visible
			// handling: a toast when attached, then the overlay with a refresh icon whose tap goes
			// through the load_start case.
			if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {

			} else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
				int msgId = R.string.video_error2;
				// The handler can run after the fragment has left its activity, so the toast is
				// skipped then.
				if (getActivity() != null) {
					CommonTools.showShortToast(getActivity().getApplicationContext(),
							msgId);
				}
				rl_load.setVisibility(View.VISIBLE);
				loadBar.setVisibility(View.INVISIBLE);	
				btCenterStart.setVisibility(View.VISIBLE);
				btCenterStart.setBackgroundResource(R.drawable.icon_refresh);
			} else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {

			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Message msg = new Message();
		msg.what = what;
		errorHandler.sendMessage(msg);
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		rl_load.setVisibility(View.GONE);
		isPrepared = true;
		player.start();
		videoDuration
				.setText(CommonTools.millsecondsToStr(player.getDuration() - 1));
	}
	
	private void initLandScapeVideo(){
		btSpin.setBackgroundResource(R.drawable.icon_landscape);
		((GateExamActivity) getActivity()).setThemeLayout(View.GONE);
		WindowManager wm = (WindowManager) getActivity().getSystemService("window");
		int width = wm.getDefaultDisplay().getWidth(); // 取得window视图长度
		int height = wm.getDefaultDisplay().getHeight();
		float ratio = (float)height/width;
		float targetRatio = (float)360/640;
		// 根据屏幕长宽比为基准设置视频视图层级框的长度
		if(ratio < targetRatio){//高为基准
			// This branch sets fresh LayoutParams, so any rules the surface had in its layout are
			// dropped. The other branch edits the existing params.
			width = (int)(height*640/360.0f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			surface.setLayoutParams(params);
		}else{//宽为基准
			// On a 1920x1080 screen the ratio equals 0.5625, so this branch runs: 1920*360/640 =
			// 1080, then the bottom bar, title height and 50 px are subtracted.
			height = (int) (width * 360 / 640.0f);
			height = height - rl_bottom.getHeight()-
					((GateExamActivity)getActivity()).getTtileHeight()-50;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)surface.getLayoutParams();
			// 设置视频View父容器的长宽
			params.width = width;
			params.height = height;
			holder.setFixedSize(width, params.height);
			surface.setLayoutParams(params);
		}
		((GateExamActivity) getActivity()).changeTabName();
	}
	
	private void initPortraitVideo(){
		btSpin.setBackgroundResource(R.drawable.icon_portrait);
		WindowManager wm = (WindowManager) getActivity().getSystemService("window");
		int width = wm.getDefaultDisplay().getWidth(); // 取得window视图长度
		// Integer arithmetic: a width of 1080 gives 388800/640 = 607.
		int height = width * 360 / 640; // 视频播放视图的高度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)surface.getLayoutParams();
		// 设置视频View父容器的长宽
		params.width = width;
		params.height = height;
		holder.setFixedSize(width, height);
		surface.setLayoutParams(params);
		((GateExamActivity) getActivity()).setThemeLayout(View.VISIBLE);
		((GateExamActivity) getActivity()).changeTabName(R.string.video);
	}

	@Override
	public void onDestroyView() {
		// The player is released and nulled, and the timer task is cancelled, so no more refresh
		// messages are posted after the view is gone.
		if (player != null) {
			player.release();
			player = null;
		}
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(window.isShowing()){
			window.dismiss();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		super.onDestroyView();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.load_start:
			// Resumes when prepared and paused. Otherwise, when not prepared (for instance after
			// an error or surface loss) or already playing, it restarts through prepareVideo.
			if(isPrepared&&!player.isPlaying()){
				btPlay.setBackgroundResource(R.drawable.pause_video);
				rl_load.setVisibility(View.GONE);
				player.start();
			}else {//重新播放
				prepareVideo();
			}
			break;
		case R.id.play://播放/暂停
			// Ignored before preparation. Pausing also shows the centre play overlay through
			// setVideoStatus.
			if (isPrepared) {
				if (player.isPlaying()) {
					setVideoStatus();
					player.pause();
					btPlay.setBackgroundResource(R.drawable.play_video);
				} else {
					btPlay.setBackgroundResource(R.drawable.pause_video);
					player.start();
					rl_load.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.spin_screen://旋转
			spinScreen();
			break;
		case R.id.sound://声音
			if(window.isShowing()){
				window.dismiss();
			}else{
				// The y offset of -(button height + popup height + 10) opens the popup above the
				// sound button instead of below it.
				window.showAsDropDown(v, 9, -v.getHeight()-window.getHeight()-10);
			}
			break;
		}
	}
	
	//设置视频状态
	private void setVideoStatus(){
		// Paused overlay: centre play icon shown, spinner hidden.
		rl_load.setVisibility(View.VISIBLE);
		btCenterStart.setVisibility(View.VISIBLE);
		btCenterStart.setBackgroundResource(R.drawable.icon_play_video);
		loadBar.setVisibility(View.INVISIBLE);	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reached only when the activity handles orientation changes itself; otherwise the
		// activity is recreated. It resizes the surface for the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandScapeVideo();
		} else {
			initPortraitVideo();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Dismisses the volume popup before rotating, then requests the opposite orientation. Layout
	 * changes follow in onConfigurationChanged.
	 */
	private void spinScreen(){
		if(window!=null&&window.isShowing()){
			window.dismiss();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**竖直seekBar改变声音大小*/
	private void creatSoundWindow(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sound_seekbar, null);
		window = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.sound_height));
		// The bar's max and start come from the music-stream range read in initView just before
		// this call.
		sound = (VerticalSeekBar)view.findViewById(R.id.soundBar);
		sound.setThumb(null);
		sound.setMax(maxVolume);
		sound.setProgress(currentVolume);
		sound.setOnSeekBarChangeListener(seekBarChangeListener);
		
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the play icon is reset; the position and overlay stay as they are.
		Logger.i(TAG, "video completion");
		btPlay.setBackgroundResource(R.drawable.play_video);
	}
	
	/**接收音量广播*/
	private class SoundReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps the popup bar in step with volume changes made outside it, such as the
			// hardware keys.
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				sound.setProgress(currVolume);
			}
		}
		
	}
	/**SeekBar滑动监听*/
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Holds a target position in milliseconds, not in bar units.
		int progress = 0;
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int pg, boolean fromUser) {
			// Converts bar units to milliseconds. For example, with max 1000, pg 250 and a 120000
			// ms duration this gives 30000, and onStopTrackingTouch seeks there. fromUser is not
			// checked, so the timer's setProgress calls also update this value.
			progress = player.getDuration() * pg / seekBar.getMax();
		}
	};
	
	/**声音seekBar滑动监听*/
	com.jalrodex.tpo.widgets.VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new com.jalrodex.tpo.widgets.VerticalSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(VerticalSeekBar verticalseekbar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(VerticalSeekBar verticalseekbar) {
			
		}
		
		@Override
		public void onProgressChanged(VerticalSeekBar verticalseekbar, int i,
				boolean flag) {
			// Flag 0 changes the music-stream volume without showing the system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
			currentVolume = i;
			sound.setProgress(i);
		}
	};
}
