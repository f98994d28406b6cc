/*
 * Plays local audio while a Timer drives a RoundProgressBar or a ProgressBar, loops a frame
 * animation during playback, and records WAV audio through a Strategy bound to a RecordView. Two
 * playback paths share the mediaPlayer field. playAudio builds its own player and starts it from
 * the prepared listener. initMyPlayer takes the player from SingleInstance and prepares a file,
 * and playAndPauseAudio1 then toggles between play and pause using the isPlay flag. One Timer runs
 * the 200 ms progress task from playAnim and the 500 ms task from playAndPauseAudio1, and
 * destoryTimer cancels it permanently. Results go to a CallBackInterfaceZdy as numeric codes.
 */
package com.elrivex.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.elrivex.engine.ReadAfterEngine;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.FileOperate;
import com.elrivex.utils.Logger;
import com.elrivex.utils.SingleInstance;
import com.elrivex.utils.TimeUtil;
import com.elrivex.widgets.CallBackInterfaceZdy;
import com.elrivex.widgets.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 录音播放的代理实现类
 */
public class ReadAfterEngineImpl implements ReadAfterEngine {

	private static final String TAG = "ReadAfterEngineImpl";
	private MediaPlayer mediaPlayer;//for playing sound or vedio locally
	private String audioFolderPath;
	private String audioFilePath;
	private UUID uuid;
	private Strategy strategyforRecord;
	private RoundProgressBar rpb;
	TimerTask timerTask;
	/**
	 * Created once per engine; after destoryTimer cancels it, any later schedule call throws
	 * IllegalStateException.
	 */
	Timer timer = new Timer();
	private AnimationDrawable animAudio;    //播放音频按钮的帧动画
	/**
	 * Set when playback is prepared; playAnim uses it as the bar maximum and the completion
	 * listener uses it as the final progress.
	 */
	private int duration;

    @Override
	public void startRecorder(String filepath, ImageView iv,final CallBackInterfaceZdy obj) {
	}

	@Override
	public String stopRecorder(CallBackInterfaceZdy obj) {
		return audioFilePath;
	}

 
	@Override
	public void playAudio(String path,final CallBackInterfaceZdy cbif) {

		synchronized (this)
		{
			try {
				Logger.i(TAG, path);
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();

				} else {
					mediaPlayer.reset();
				}
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning false also triggers the completion listener, which resets the
						// player and sets it to null.
						stopAudioAnim(animAudio);
						if (mediaPlayer != null)
							mediaPlayer.reset();
						return false;
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						if (rpb != null)
						{
							// The bar is set briefly to full and then cleared to 0, ready for the
							// next playback.
							rpb.setProgress(duration);
							rpb.setProgress(0);
						}

						if (timerTask != null)
							timerTask.cancel();
						stopAudioAnim(animAudio);
						//播放完成一组音乐后触发
						cbif.callBack(5);
						if (mediaPlayer != null)
							mediaPlayer.reset();
						// Clearing the field makes the next playAudio create a new player, and it
						// makes the progress task cancel itself and reset the bar.
						mediaPlayer=null;
					}
				});
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				File file = new File(path);
				if (file.exists())
				{
					FileInputStream fis = new FileInputStream(file);
					mediaPlayer.setDataSource(fis.getFD());
					fis.close();
				}

				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Start, the duration and callBack(1) are all tied to the prepared
						// listener rather than to the line after prepare.
						mediaPlayer.start();
						duration = mediaPlayer.getDuration();
						cbif.callBack(1);
					}
				});
				mediaPlayer.prepare();
			} catch (Exception e) {
				Logger.w(TAG, "" + e.getMessage());
				stopAudioAnim(animAudio);
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
	}

	@Override
	public void stopAudio(CallBackInterfaceZdy cbif) {
		synchronized (this){
			// A paused player is not stopped here, and then no callBack(4) is sent.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				try {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer=null;
				} catch (IllegalStateException e) {
					Logger.w(TAG, ""+e.getMessage());
				}
				cbif.callBack(4);
			}
		}
	}

	@Override
	public void resumeAudio(CallBackInterfaceZdy cbif) {
		if(mediaPlayer != null){
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				Logger.w(TAG, ""+e.getMessage());
			}
			cbif.callBack(2);
		}
	}

	@Override
	public void pauseAudio(CallBackInterfaceZdy cbif) {
		if(mediaPlayer != null){
			try {
			   mediaPlayer.pause();
			} catch (IllegalStateException e) {
				Logger.w(TAG, ""+e.getMessage());
			}
			cbif.callBack(3);
	    }
	}

	@Override
	public void setPlaySpeed(float speed) {
		if(mediaPlayer!=null){
			
		}
	}
	
	@Override
	public void uploadFile(String filePath, String code, String uuid,
			CallBackInterfaceZdy cbif,int viewId) {
	}

	@Override
	public void uploadFileAli(String filePath, String code, String uuid,
						  CallBackInterfaceZdy cbif,int viewId) {
	}
	@Override
	public void delete(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {

				file.delete();
			}
		}catch (Exception e){
				Logger.w(TAG,"文件找不到"+e);
		}
	}

	@Override
	public void playAnim(RoundProgressBar rpb) {
		// Stored even when nothing is playing, so the completion listener can still reset this
		// bar.
		this.rpb = rpb;
		if (mediaPlayer != null)
		{
			// playAudio must have prepared playback first; otherwise the maximum is the previous
			// duration or 0.
			rpb.setMax(duration);
			timerTask =new TimerTask() {
				@Override
				public void run() {
					// Holds the same lock as playAudio and stopAudio. When the player is gone, the
					// task cancels itself and clears the bar, so it ends on its own after
					// playback.
					synchronized (ReadAfterEngineImpl.this)
					{
						if (mediaPlayer == null)
						{
							if (timerTask != null)
								timerTask.cancel();

							timerTask = null;
							rpb.setProgress(0);
						}
						else if(mediaPlayer != null)
						 	rpb.setProgress(mediaPlayer.getCurrentPosition());
					}
				}
			};

			synchronized (this)
			{
				if (timerTask != null){
					// Runs at once and then every 200 ms; for a 3000 ms clip the bar gets about 15
					// updates.
					timer.schedule(timerTask, 0, 200);
				}
			}
		}
	}

	@Override
	public void destoryTimer() {
		// Stops every task on this Timer, including timerTask1, and the Timer cannot be scheduled
		// again.
		if(timer!=null)
		timer.cancel();
	}

	@Override
	public void playAudioAnim(AnimationDrawable animAudio) {
		if (animAudio != null)
		{
			this.animAudio = animAudio;
			// Loops the frames; stopAudioAnim sets one-shot, so the animation stops at the last
			// frame of the current cycle instead of at once.
			animAudio.setOneShot(false);
			animAudio.setVisible(true, true);
			animAudio.start();
		}
	}

	@Override
	public void stopAudioAnim(AnimationDrawable animAudio) {
		if (animAudio != null)
			animAudio.setOneShot(true);
	}

	private TimerTask timerTask1;
	private ProgressBar pb;
	private ImageView iv_play1;
	private String timeCount;// 播放音频时间
	int status;

	/**
	 * True while no timerTask1 is active; the handler clears the bar only in that case, so a pause
	 * keeps the current progress.
	 */
	private boolean isStopTask=true; //判断task定时器是否结束

	/**Handler相关*/
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(isStopTask){
					pb.setProgress(0);
				}
			}
		};
	};

	private boolean isPlay=false;
	private int myPosition = 0;

	/**
	 * Cancels without setting isStopTask, so the bar keeps its position after a pause.
	 */
	public void stopTimerTask1() {
		if (timerTask1 != null) {
			timerTask1.cancel();
		}
	}

	public void stopTimerTask() {
		if (timerTask1 != null) {
			isStopTask=true;
			timerTask1.cancel();
		}
		else{
			isStopTask=true;
		}
	}
/**
 * 播放本地录音评测的录音
 * @param nativepath
 * @param iv_play
 */
	@Override
	public void initMyPlayer(String path,String nativepath,ProgressBar seekBars,ImageView iv_play,final CallBackInterfaceZdy c) {
		// Replaces the mediaPlayer field, so stopAudio, pauseAudio and the other methods then act
		// on this shared player.
		mediaPlayer = SingleInstance.getMediaPlayerInstance();
		GloableParameters.audioPigaiPath = FileOperate.createAudioFolder(nativepath);
		try {
			pb=seekBars;
			iv_play1=iv_play;
			if (isPlay) {
				isPlay = false;
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			// Only the file name is kept: a path "a/b/c.wav" becomes the folder plus "/c.wav". A
			// path without "/" throws StringIndexOutOfBoundsException, which is caught below.
			String filePath = GloableParameters.audioPigaiPath + path.substring(path.lastIndexOf("/"));
			File file = new File(filePath.trim());
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				fis.close();
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
				}
			});
			// The prepare is synchronous, so the duration read next is available at once and
			// becomes the bar maximum.
			mediaPlayer.prepare();
			int max = mediaPlayer.getDuration();
			seekBars.setMax(max);
			timeCount = TimeUtil.getTimeCount(max);
			// 播放结束
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Sets isStopTask, so later handler messages also keep the bar at 0.
					stopTimerTask();
					isPlay = false;
					pb.setProgress(0);
					c.callBack(0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void play(String path,String nativepath,ImageView iv_play, int code,final CallBackInterfaceZdy c) {
			// The path, nativepath and code are ignored; each call toggles play and pause on the
			// player prepared by initMyPlayer.
			playAndPauseAudio1(iv_play,c);
	}

	@Override
	public boolean isPlaying_toPause(ImageView view, int id) {
		//正在播放，就暂停
		if (isPlay)
		{
			mediaPlayer.pause();
			stopTimerTask1();
			isPlay=false;
			if (view != null) {
				view.setImageResource(id);
			}
		}
		// Always returns false, whether or not playback was paused.
		return false;
	}

	public void playAndPauseAudio1(ImageView iv_play,final CallBackInterfaceZdy c) {
		if (!isPlay) {
			isPlay = true;
			mediaPlayer.start();
			timerTask1 = new TimerTask() {
				public void run() {
					try {
						// If the position cannot be read, the last known position is reused.
						myPosition = mediaPlayer.getCurrentPosition();
					} catch (Exception e) {
						Logger.w(TAG, ""+e);
					}
					pb.setProgress(myPosition);
					Message msg =  Message.obtain();
					msg.what = 0;
					msg.obj = myPosition;
					handler.sendMessage(msg);
				}
			};
			// First runs after 1 ms and then every 500 ms; at 1500 ms into a 3000 ms clip the bar
			// is half full.
			timer.schedule(timerTask1, 1, 500);
			isStopTask=false;
			// Code 0 reports that playback started, and code 1 below reports a pause.
			c.callBack(0);
		} else { 
			//播放状态下，就暂停
			mediaPlayer.pause();
			stopTimerTask1();
			isPlay = false;
			c.callBack(1);

		}
	}

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            if (!isPlay) {
                mediaPlayer.pause();
                stopTimerTask1();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

            }
            // The task is cancelled in both branches, but isStopTask is left unchanged, so the bar
            // is not cleared.
            stopTimerTask1();
        }

    }

    /**
     * 使用Strategy录制wav音频文件
     * @param rv
     * @param filepath
     * @param iv
     */
    @Override
	public void startRecorder(RecordView rv,String filepath, ImageView iv,final CallBackInterfaceZdy obj) {
		try {
            /***本地文件夹***/
            audioFolderPath=FileOperate.createAudioFolder(filepath);
            /*******************************************************
            new实例化一个Strategy实例
            ********************************************************/
			if(strategyforRecord==null){
				String fileType="wav";
				strategyforRecord=new Strategy(audioFolderPath,fileType);//fileType,是文件类型。选择wav类型
			}
			// The path returned by start is kept for the stopRecorder methods to return.
			audioFilePath = strategyforRecord.start(rv);

			obj.callBack(11);
		} catch (Exception e) {
			Logger.w(TAG, ""+e.getMessage());
		}
	}

	@Override
	public String stopRecorder(View view, CallBackInterfaceZdy obj) {
		// Stops nothing; it only returns the last recorded path.
		return audioFilePath;
	}
	//停止录音
	@Override
	public String stopRecorder(RecordView rv,CallBackInterfaceZdy obj) {
		if (strategyforRecord != null) {
			Logger.i(TAG, "停止录音...");
			strategyforRecord.stop(rv);
			// Clearing the Strategy makes the next startRecorder build a new one; with no active
			// Strategy, the old path is returned and no callback is sent.
			strategyforRecord=null;
			obj.callBack(12,audioFilePath);
		}
		return audioFilePath;
	}

	/**
	 * 在tv上显示音频时长（秒），文件不存在或出错时显示30s
	 * @param tv
	 * @param path 音频文件路径
	 * @return 音频时长（毫秒），文件不存在时为0
	 */
	@Override
	public int getTime(TextView tv,String path) {
		File file = new File(path);
		if (file.exists()) {
			// This player is local and is released once its duration has been read.
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(path);
				player.prepare();// 准备
				// The seconds are rounded up by adding one after integer division: 3500 ms gives 3
				// + 1 = "4s", and 3000 ms also gives "4s".
				tv.setText(player.getDuration()/1000+1+"s"); //格式为：4s
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				tv.setText("30s");
			} catch (SecurityException e) {
				e.printStackTrace();
				tv.setText("30s");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				tv.setText("30s");
			} catch (IOException e) {
				// On IOException the text is left as it was, unlike the other failure cases.
				e.printStackTrace();
			}
			int time = player.getDuration();
			player.release();
			return time;
		} else {
			tv.setText("30s");
		}
		// Returned only when the file does not exist.
		return 0;

	}

}
