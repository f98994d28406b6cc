/*
 * Plays one downloaded audio file through a static MediaPlayer and keeps a time label, seek bar
 * and play/pause button in step with it. Each play or init call first hands the URL to
 * DownLoadUtils.downFile and acts only when the callback reports code 1. It then reads the local
 * copy under BaseParameters.audioPath, named by the URL's last path segment. initMyPlayer must
 * have completed before playback, because it stores the views and the seek bar listener that the
 * timer task, handler and listeners use. While playing, a TimerTask samples the position every 500
 * ms and posts message 0 to the handler.
 */
package com.jalrodex.tpo.engine.impl;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tpo.engine.AudioProgressEngine;
import com.jalrodex.tpo.tools.DownLoadUtils;
import com.jalrodex.tpo.tools.SingleInstance;
import com.jalrodex.tpo.utils.TimeUtil;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AudioProgressEngineImpl implements AudioProgressEngine, SeekBar.OnSeekBarChangeListener{
    
    private static final String TAG = "Audi3oProgressEngineImpl";
	protected String path;
	// 是否正在播放
	public static boolean isPlay = false;
	/**
	 * Static like isPlay, so all instances drive and release the same player; initMyPlayer
	 * replaces it with SingleInstance's player.
	 */
	public static MediaPlayer myMediaPlayer;
	/**
	 * True while the user drags the seek bar; the timer task then stops reading the player, so the
	 * dragged value in myPosition is kept.
	 */
	private boolean isTouchSeekBar = false;
	private SeekBar seekBars;
	private TextView tv_time;
	private String timeCount; // 总时间
	/**
	 * Obtained from SingleInstance rather than created here; stopTimer cancels it.
	 */
	private Timer timer = SingleInstance.getTimerInstance();
	private TimerTask timerTask;
	/**
	 * Position in milliseconds, written by the timer task or by a user drag and pushed to the seek
	 * bar on each tick.
	 */
	private int myPosition = 0;
	/**
	 * Set true only by stopTimerTask. While it is false the handler ignores tick messages. Once it
	 * is true, a still-queued message resets the label to 00:00 and the bar to 0.
	 */
	private boolean isStopTask = true;
	private ImageView iv_play;
	
	/**
	 * Built with the no-argument Handler constructor, so it handles messages on the looper of the
	 * constructing thread, not on the Timer thread that posts them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isStopTask) {
					// 播放完毕修改UI
					tv_time.setText("00:00" + "/" + timeCount);// 00:04/01:14
					seekBars.setProgress(0);
				}
				
				break;
			
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void play(final String path, final ImageView iv_play, final Activity activity) {
		// playAudio reads the path field, so once initMyPlayer has set the views that playback
		// updates, the field takes the path just downloaded.
		DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... ob) {
				
				int code = (Integer) ob[0];
				
				switch (code) {
				
				 case 1:
					 if (activity != null) {
						 if (seekBars != null) {
							 AudioProgressEngineImpl.this.path = path;
						 }
						 playAndPauseAudio(iv_play);
					 }
					 break;

				default:
					break;
				}
				
				return null;
			}
		});
		
	}
	
	@Override
	public void pause() {
		// Uses stopTimerTask1, which leaves isStopTask false, so the label and bar keep the paused
		// position instead of being reset.
		if (isPlay) {
			myMediaPlayer.pause();
			stopTimerTask1();
			isPlay = false;
			iv_play.setImageResource(R.drawable.selector_play);
		}
	}
	
	
	@Override
	public void initMyPlayer(final String path, final TextView tv_time, final SeekBar seekBars, final ImageView iv_play) {
	    
	    // Assigned before the download completes, so getPlayer returns this player at once.
	    myMediaPlayer = SingleInstance.getMediaPlayerInstance();
	    
		DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... ob) {
			    
				int code = (Integer) ob[0];
				
				switch (code) {
				
				case 1:
				    try {
				        AudioProgressEngineImpl.this.tv_time = tv_time;
	                    AudioProgressEngineImpl.this.seekBars = seekBars;
	                    AudioProgressEngineImpl.this.iv_play = iv_play;
	                    AudioProgressEngineImpl.this.path = path;
	                    seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);
	                    
	                    // A playing player is stopped because reset follows; stopTimerTask also
	                    // marks the task stopped so that a queued tick resets the UI.
	                    if (isPlay) {
	                        stopTimerTask();
	                        isPlay = false;
	                        myMediaPlayer.stop();
	                    }
	                    
	                    myMediaPlayer.reset();
	                    
	                    // Example: a path ending in /unit1/a.mp3 gives audioPath followed by
	                    // /a.mp3. A path with no slash makes substring(-1) throw, and the catch
	                    // below logs it.
	                    String filePath = BaseParameters.audioPath + path.substring(path.lastIndexOf("/"));
                        Logger.i(TAG, "filePath==" + filePath );
                        File file = new File(filePath.trim());
                        // When the file is missing, no data source is set, so prepare throws from
                        // the idle state and the catch logs it; the views are already stored, but
                        // no duration is set.
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            try {
                                myMediaPlayer.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                        }

                        
                        myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                
                                Logger.i(TAG, "onPrepared do nothing");
                                
                            }
                        });
                        // prepare is synchronous, so getDuration just after it gives the length
                        // used as the seek bar maximum and in the total time text.
                        myMediaPlayer.prepare();
                        
                        int max = myMediaPlayer.getDuration();
                        seekBars.setMax(max);
                        
                        timeCount = TimeUtil.getTimeCount(max);
                        Logger.i(TAG, "max=" + max);
                        Logger.i(TAG, "timeCount=" + timeCount);
                        
                        tv_time.setText("00:00" + "/" + timeCount);// 00:04/01:14
                        
                        // On completion the button, label and bar return to the start, and
                        // isStopTask turns true, so a tick already queued also leaves them reset.
                        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                
                                Logger.v(TAG, "onCompletion");
                                //播放完毕停止进度条
                                stopTimerTask();
                                //把暂停按钮标记为播放状态
                                isPlay = false;
                                iv_play.setImageResource(R.drawable.selector_play);
                                tv_time.setText("00:00" + "/" + timeCount);
                                seekBars.setProgress(0);
                                
                            }
                        });
                        
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				    
					
					break;
					
					default:
					    break;

				}
				return null;
			}
		});
	}
	
	/**
	 * Used by the Activity-taking play. Starting goes through playAudio, which reloads the file
	 * from position 0. Pausing goes through pauseAudio, which resets the UI through stopTimerTask.
	 */
	public void playAndPauseAudio(ImageView iv_play) {
		if (!isPlay) {
			playAudio(iv_play);
		} else {
			pauseAudio(iv_play);
		}
	}
	
	/**
	 * Used by the code-taking play overloads. Starting resumes the already prepared player from
	 * its current position without reloading it. Pausing keeps the shown position, because
	 * stopTimerTask1 leaves isStopTask false.
	 */
	public void playAndPauseAudio1(final ImageView iv_play) {

	    Log.v(TAG, "播放");
		if (!isPlay) {
			isPlay = true;
			iv_play.setImageResource(R.drawable.selector_pause);
			myMediaPlayer.start();
			
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!isTouchSeekBar) {
						try {
							myPosition = myMediaPlayer.getCurrentPosition();
						} catch (Exception e) {
							Logger.w(TAG, "" + e);
						}
					}
					seekBars.setProgress(myPosition);
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = myPosition;
					handler.sendMessage(msg);
				}
			};
			// Runs first after 1 ms, then every 500 ms; a TimerTask can be scheduled only once, so
			// a new one is built on each start.
			timer.schedule(timerTask, 1, 500);
			isStopTask = false;
		} else {
			myMediaPlayer.pause();
			stopTimerTask1();
			isPlay = false;
			iv_play.setImageResource(R.drawable.selector_play);
		}
	}
	
	
	// 音频播放
	public void playAudio(final ImageView iv_play) {
	    
	    // Rebuilds the player from the local file each time, so playback begins at 0. isPlay, the
	    // pause icon and the timer task are set only in the prepared listener, which is registered
	    // before prepare is called.
	    try {
	        
	        if (isPlay) {
                isPlay = false;
                myMediaPlayer.stop();
            }
            
            myMediaPlayer.reset();
            String filePath = BaseParameters.audioPath + path.substring(path.lastIndexOf("/"));
            Logger.i(TAG, "filePath==" + filePath );
            File file = new File(filePath.trim());
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    myMediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }
            
            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                
                @Override
                public void onPrepared(MediaPlayer mp) {
                    
                    Logger.i(TAG, "onPrepared播放音频");
                    
                     isPlay = true;
                     iv_play.setImageResource(R.drawable.selector_pause);
                     myMediaPlayer.start();
                     
                     timerTask = new TimerTask() {
                         @Override
                         public void run() {
                             if (!isTouchSeekBar) {
                                 try {
                                     myPosition = myMediaPlayer.getCurrentPosition();
                                 } catch (Exception e) {
                                     Logger.w(TAG, "" + e);
                                 }
                             }
                             seekBars.setProgress(myPosition);
                             Message msg = Message.obtain();
                             msg.what = 0;
                             msg.obj = myPosition;
                             handler.sendMessage(msg);
                         }
                     };
                     timer.schedule(timerTask, 1, 500);
                     isStopTask = false;
                    
                }
            });
            myMediaPlayer.prepare();
	        
	    } catch (Exception e1) {
	        Logger.w(TAG, "" + e1);
	    }
		
	}
	
	private void pauseAudio(ImageView iv_play) {
		myMediaPlayer.pause();// 暂停
		stopTimerTask();
		isPlay = false;
		iv_play.setImageResource(R.drawable.selector_play);
	}
	
	public void stopTimer() {
		// Cancels the whole Timer; after that, java.util.Timer rejects further schedule calls with
		// IllegalStateException.
		if (timer != null) {
			timer.cancel();
		}
	}
	

	/**
	 * Differs from stopTimerTask1 only in setting isStopTask, which makes the handler reset the
	 * label and bar on the next queued tick message.
	 */
	public void stopTimerTask() {
		if (timerTask != null) {
			isStopTask = true;
			timerTask.cancel();
		}
	}
	
	public void stopTimerTask1() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Only user drags are handled; the timer task's setProgress calls arrive with fromUser
		// false and change nothing here.
		if (fromUser) {
			seekBar.setProgress(seekBar.getProgress());
			tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress())
					+ "/" + timeCount);
			// While isTouchSeekBar is true the timer task skips reading the player, so it keeps
			// writing this dragged value back to the bar.
			myPosition = seekBar.getProgress();
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTouchSeekBar = true;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 滑动停止后调用mMediaplayer设置Stop之后的时间
		isTouchSeekBar = false;
		seekBar.setProgress(seekBar.getProgress());
		// The player only moves here, once the drag ends; the next tick then reads the new
		// position.
		myMediaPlayer.seekTo(seekBar.getProgress());
		tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress())
				+ "/" + timeCount);
		Log.v(TAG, "myPosition = 结束");
	}
	
	
	@Override
	public void play(final String path, final ImageView iv_play, int code) {
		
		DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... ob) {
				
				int code = (Integer) ob[0];
				 switch (code) {
				 case 1:
				     playAndPauseAudio1(iv_play);
				     break;
                default:
                    break;
                }
				return null;
			}
		});
	}
	
	
	@Override
	public void play(final String[] pathArray, final ImageView iv_play, int code) {
	    
	    // Counts the downloads that reported code 1.
	    final int[] downloaded = {0};
	    for (int i = 0; i < pathArray.length; i++) {
	        // Each download triggers its own callback; playback toggles once, when the last of
	        // them reports code 1, as the one-path play does for its file.
	        DownLoadUtils.downFile(pathArray[i], new CallBackInterfaceZdy() {
                
                @Override
                public Object callBack(Object... ob) {
                    
                    int code = (Integer) ob[0];
                     switch (code) {
                     case 1:
                         // Example: with two paths, the second code-1 callback raises the count to
                         // 2 and toggles playback. An empty array starts no download and never
                         // plays.
                         if (++downloaded[0] == pathArray.length) {
                             playAndPauseAudio1(iv_play);
                         }
                         break;
                    default:
                        break;
                    }
                    return null;
                }
            });
            
        }
        
    }
	
	
	@Override
	public MediaPlayer getPlayer() {
		// Returns the static player, the same object for every instance.
		return myMediaPlayer;
	}
	
	@Override
    public void destroyMyPlayer() {
        // stopTimerTask sets isStopTask, so a tick already queued resets the label and bar; the
        // released static player cannot be used again by any instance.
        stopTimerTask();
        isPlay = false;
        myMediaPlayer.release();
        Logger.v(TAG, "Audi3oProgressEngineImpl destroyMyPlayer");
    }
	
}
