/*
 * Plays a downloaded audio file through a MediaPlayer held in a static field, keeping a SeekBar, a
 * play/pause ImageView and one or two time TextViews in step with it. An initMyPlayer overload
 * downloads the file, binds the views to fields, resets and prepares the player and sets the bar's
 * max to the duration; a play or playAndPause method then starts it. While playing, a TimerTask on
 * the shared Timer reads the position every 500 ms into myPosition and posts it to a Handler that
 * formats the time text. Dragging sets isTouchSeekBar so the task stops overwriting myPosition,
 * and releasing seeks the player.
 */
package com.elrivex.engine.impl;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elrivex.R;
import com.elrivex.engine.AudioProgressEngine;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.DownLoadUtils;
import com.elrivex.utils.Logger;
import com.elrivex.utils.SingleInstance;
import com.elrivex.utils.TimeUtil;
import com.elrivex.widgets.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AudioProgressEngineImpl implements AudioProgressEngine,
		OnSeekBarChangeListener {

	private static final String TAG = "Audi3oProgressEngineImpl";

	private TextView tv_time;

	private TextView tv_time_end;

	private SeekBar seekBars;

	private ImageView iv_play;

	protected String path;

	/**
	 * Formatted total duration from TimeUtil.getTimeCount; it stays "00:00" until an initMyPlayer
	 * overload prepares a file, then is shown after the slash or in tv_time_end.
	 */
	private String timeCount = "00:00";

	/**
	 * Set to 101 only by the initMyPlayer overload that takes both time views; every display
	 * branch below tests it against 101.
	 */
	private int status = 0;// 0代表做原文和摘要的听力，101代表tpo听力

	/**
	 * isTouchSeekBar is true between onStartTrackingTouch and onStopTrackingTouch; isPlay decides
	 * whether the play-or-pause methods start or pause.
	 */
	private boolean isTouchSeekBar = false, isPlay = false;

	/**
	 * Static, so it is shared by every instance of this class, and any instance's initMyPlayer
	 * resets what another one set up.
	 */
	private static MediaPlayer myMediaPlayer;

	/**
	 * After stopTimer cancels this Timer, java.util.Timer throws IllegalStateException on any
	 * further schedule call, so stopTimer belongs at teardown.
	 */
	private Timer timer = SingleInstance.getTimerInstance();

	/**
	 * The progress task currently scheduled; each start replaces it, and the stop methods cancel
	 * it.
	 */
	private TimerTask timerTask;

	/**
	 * Last playback position in milliseconds, written by the timer thread and by onProgressChanged
	 * on the UI thread, and sent to the handler.
	 */
	private int myPosition = 0;

	/**
	 * True while no progress task should update the display; stopTimerTask sets it, stopTimerTask1
	 * leaves it false.
	 */
	private boolean isStopTask = true;

	/**
	 * Downloads the file at path and, on callback code 1, toggles playback through
	 * playAndPauseAudio; other codes do nothing.
	 */
	@Override
	public void play(final String path, final ImageView iv_play, final Activity activity) {
		DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... ob) {
				int code = (Integer) ob[0];
				switch (code) {
				case 1:
					// The download result is acted on only when an activity was passed in. playAudio
					// reads the path field, so once initMyPlayer has set the views that playback
					// updates, the field takes the path just downloaded.
					if (activity != null) {
						if (seekBars != null) {
							AudioProgressEngineImpl.this.path = path;
						}
						playAndPauseAudio(iv_play);
					}
					break;
				}
				return null;
			}
		});
	}

	/**
	 * 初始化MediaPlayer
	 * 
	 * @param path
	 * @param tv_time
	 * @param seekBars
	 * @param iv_play
	 */
	public void initMyPlayer(final String path, final TextView tv_time,
			final SeekBar seekBars, final ImageView iv_play) {
		// Prepares the player without starting it. Once the download reports code 1, it binds the
		// views and path, stops any running playback and its task, resets the player, and loads
		// the local copy.
		myMediaPlayer = SingleInstance.getMediaPlayerInstance();// 获取音频播放对象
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
						// Routes drags on this bar to onProgressChanged and the tracking callbacks
						// below.
						seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);
						// 设置数据流
						if (isPlay) {
							isPlay = false;
							myMediaPlayer.stop();
							stopTimerTask();
						}
						myMediaPlayer.reset();
						// Keeps the last segment of path including its slash, e.g. "a/b.mp3" gives
						// "/b.mp3" appended to audioPigaiPath; a path with no slash makes
						// substring(-1) throw, which the catch below prints.
						String filePath = GloableParameters.audioPigaiPath
								+ path.substring(path.lastIndexOf("/"));
						Logger.i(TAG, "filePath==" + filePath);
						File file = new File(filePath.trim());
						// When the file is absent no data source is set, prepare throws
						// IllegalStateException, and the catch leaves the views bound but the
						// bar's max unchanged.
						if (file.exists()) {
							FileInputStream fis = new FileInputStream(file);
							myMediaPlayer.setDataSource(fis.getFD());
						}
						myMediaPlayer
								.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										Logger.i(TAG, "onPrepared do nothing");
									}
								});
						// Synchronous prepare makes getDuration valid on the next line; the
						// prepared listener only logs, so nothing plays yet.
						myMediaPlayer.prepare();
						int max = myMediaPlayer.getDuration();
						// Duration in milliseconds becomes the bar's max, so progress and player
						// position share one unit.
						seekBars.setMax(max);
						timeCount = TimeUtil.getTimeCount(max);
						Logger.i(TAG, "max=" + max);
						Logger.i(TAG, "timeCount=" + timeCount);
						tv_time.setText("00:00/" + timeCount);
						// On completion the task is cancelled and icon, text and bar return to the
						// start state.
						myMediaPlayer
								.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										try {
											stopTimerTask();
											isPlay = false;
											iv_play.setImageResource(R.drawable.selector_play);
											tv_time.setText("00:00/"+ timeCount);
											seekBars.setProgress(0);
										} catch (Exception e) {
											Logger.w(TAG, "" + e);
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				return null;
			}
		});
	}

	/**
	 * 初始化MediaPlayer
	 * 
	 * @param path
	 * @param tv_time
	 * @param tpoxiezuo
	 * @param seekBars
	 * @param iv_play
	 */
	public void initMyPlayer(final String path, final TextView tv_time,
			final String tpoxiezuo, final SeekBar seekBars, final ImageView iv_play,final int idPlay,final int idPause,final ProgressBar pb_small) {
		// Same flow as the overload above, but downloads with tpoxiezuo, shows pb_small until the
		// callback arrives with any code, and uses the caller's idPlay icon on completion.
		myMediaPlayer = SingleInstance.getMediaPlayerInstance();// 获取音频播放对象
		if(pb_small!=null)
		pb_small.setVisibility(View.VISIBLE);
		DownLoadUtils.downFile(path, tpoxiezuo, new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... ob) {
				int code = (Integer) ob[0];
				if(pb_small!=null)
				pb_small.setVisibility(View.GONE);
				switch (code) {
				case 1:
					try {
						AudioProgressEngineImpl.this.tv_time = tv_time;
						AudioProgressEngineImpl.this.seekBars = seekBars;
						AudioProgressEngineImpl.this.iv_play = iv_play;
						AudioProgressEngineImpl.this.path = path;
						seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);
						// 设置数据流
						if (isPlay) {
							isPlay = false;
							myMediaPlayer.stop();
							stopTimerTask();
						}
						myMediaPlayer.reset();
						String filePath = GloableParameters.audioPigaiPath
								+ path.substring(path.lastIndexOf("/"));
						Logger.i(TAG, "filePath==" + filePath);
						File file = new File(filePath.trim());
						if (file.exists()) {
							FileInputStream fis = new FileInputStream(file);
							myMediaPlayer.setDataSource(fis.getFD());
						}
						myMediaPlayer
								.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										Logger.i(TAG, "onPrepared do nothing");
									}
								});
						myMediaPlayer.prepare();
						int max = myMediaPlayer.getDuration();
						seekBars.setMax(max);
						// Clears progress left on the bar from a previously loaded file.
						seekBars.setProgress(0);
						timeCount = TimeUtil.getTimeCount(max);
						Logger.i(TAG, "max=" + max);
						Logger.i(TAG, "timeCount=" + timeCount);
						tv_time.setText("00:00/" + timeCount);
						myMediaPlayer
								.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										try {
											stopTimerTask();
											isPlay = false;
											iv_play.setImageResource(idPlay);
											tv_time.setText("00:00/"+ timeCount);
											seekBars.setProgress(0);
										} catch (Exception e) {
											Logger.w(TAG, "" + e);
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				return null;
			}
		});
	}
	
	/**
	 * 初始化MediaPlayer，tpo听力专用
	 * 
	 * @param path
	 * @param tv_time_start
	 * @param tpoxiezuo
	 * @param seekBars
	 * @param iv_play
	 */
	public void initMyPlayer(final String path, final TextView tv_time_start,final TextView tv_time_end,
			final String tpoxiezuo, final SeekBar seekBars, final ImageView iv_play,final int idPlay,final int idPause,final ProgressBar pb_small) {
		myMediaPlayer = SingleInstance.getMediaPlayerInstance();// 获取音频播放对象
		// Set before downloading, so the two-label display is chosen by every later update.
		status=101;
		if(pb_small!=null)
		pb_small.setVisibility(View.VISIBLE);
		DownLoadUtils.downFileTPOListen(path, tpoxiezuo, new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... ob) {
				int code = (Integer) ob[0];
				if(pb_small!=null)
				pb_small.setVisibility(View.GONE);
				switch (code) {
				case 1:
					try {
						AudioProgressEngineImpl.this.tv_time = tv_time_start;
						AudioProgressEngineImpl.this.tv_time_end = tv_time_end;
						AudioProgressEngineImpl.this.seekBars = seekBars;
						AudioProgressEngineImpl.this.iv_play = iv_play;
						AudioProgressEngineImpl.this.path = path;
						seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);
						// 设置数据流
						if (isPlay) {
							isPlay = false;
							myMediaPlayer.stop();
							stopTimerTask();
						}
						myMediaPlayer.reset();
						// The local file path comes from the callback's second argument rather
						// than being built from path.
						String filePath=ob[1].toString();
						Logger.i(TAG, "filePath==" + filePath);
						File file = new File(filePath.trim());
						if (file.exists()) {
							FileInputStream fis = new FileInputStream(file);
							myMediaPlayer.setDataSource(fis.getFD());
						}
						myMediaPlayer
								.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										Logger.i(TAG, "onPrepared do nothing");
									}
								});
						myMediaPlayer.prepare();
						int max = myMediaPlayer.getDuration();
						seekBars.setMax(max);
						seekBars.setProgress(0);
						timeCount = TimeUtil.getTimeCount(max);
						Logger.i(TAG, "max=" + max);
						Logger.i(TAG, "timeCount=" + timeCount);
						tv_time_start.setText("00:00");
						tv_time_end.setText(timeCount);
						myMediaPlayer
								.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										try {
											stopTimerTask();
											isPlay = false;
											iv_play.setImageResource(idPlay);
											tv_time.setText("00:00");
											tv_time_end.setText(timeCount);
											seekBars.setProgress(0);
										} catch (Exception e) {
											Logger.w(TAG, "" + e);
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				return null;
			}
		});
	}

	/**
	 * 播放或暂停
	 * 
	 * @param iv_playing
	 */
	public void playAndPauseAudio(ImageView iv_playing) {
		// playAudio reloads and restarts the file, so resuming after pauseAudio begins again from
		// the start.
		if (!isPlay) {
			// 如果没有播放，调用播放音频代码
			playAudio(iv_playing);
		} else {
			pauseAudio(iv_playing);
		}
	}

	/**
	 * Resumes the already prepared player without reloading, so playback continues from where it
	 * paused; an initMyPlayer overload must have prepared myMediaPlayer first.
	 */
	public void playAndPauseAudio1(ImageView iv_playing) {
		if (!isPlay) {
			// 如果没有播放，调用播放音频代码
			isPlay = true;
			iv_playing.setImageResource(R.drawable.selector_pause);
			myMediaPlayer.start();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// While dragging, myPosition keeps the value from onProgressChanged so the
						// posted time matches the thumb.
						if (!isTouchSeekBar) {// 没有拖动进度条，才更新进度条的进度
							myPosition = myMediaPlayer.getCurrentPosition();// 获取当前位置，实时的更新
						}
						if (!isStopTask && seekBars!=null) {
							seekBars.setProgress(myPosition);
						}
						// The task runs on the Timer thread; the message moves text updates onto
						// the handler's thread.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = myPosition;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Logger.w(TAG, "" + e);
					}
				}
			};
			// First run after 1 ms, then every 500 ms until cancelled.
			timer.schedule(timerTask, 1, 500);
			isStopTask = false;
		} else {
			myMediaPlayer.pause();
			// stopTimerTask1 leaves isStopTask false, so a message still queued shows the paused
			// position instead of resetting to 00:00.
			stopTimerTask1();
			isPlay = false;
			iv_playing.setImageResource(R.drawable.selector_play);
		}
	}

	/**
	 * Same as the method above, with caller-supplied play and pause icons; this task calls
	 * seekBars without a null check, and the catch logs a failure.
	 */
	public void playAndPauseAudio1(ImageView iv_playing,
			int idPlay ,int idPause) {
		if (!isPlay) {
			// 如果没有播放，调用播放音频代码
			isPlay = true;
			iv_playing.setImageResource(idPause);
			myMediaPlayer.start();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (!isTouchSeekBar) {// 没有拖动进度条，才更新进度条的进度
							myPosition = myMediaPlayer.getCurrentPosition();// 获取当前位置，实时的更新
						}
						if (!isStopTask) {
							seekBars.setProgress(myPosition);
						}
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = myPosition;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Logger.w(TAG, "" + e);
					}
				}
			};
			timer.schedule(timerTask, 1, 500);
			isStopTask = false;
		} else {
			myMediaPlayer.pause();
			stopTimerTask1();
			isPlay = false;
			iv_playing.setImageResource(idPlay);
		}
	}

	/**
	 * 播放本地音频
	 * 
	 * @param iv_play
	 */
	public void playAudio(final ImageView iv_play) {
		// Reloads the file from the path field and starts it only inside the prepared callback; a
		// null path throws here and is logged by the catch.
		try {
			if (isPlay) {
				isPlay = false;
				myMediaPlayer.stop();
			}
			myMediaPlayer.reset();
			String filePath = GloableParameters.audioPigaiPath
					+ path.substring(path.lastIndexOf("/"));
			Logger.i(TAG, "filePath==" + filePath);
			File file = new File(filePath.trim());
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				myMediaPlayer.setDataSource(fis.getFD());
			}
			myMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Logger.i(TAG, "onPrepared播放音频");
					isPlay = true;
					iv_play.setImageResource(R.drawable.selector_pause);
					myMediaPlayer.start();
					timerTask = new TimerTask() {
						@Override
						public void run() {
							// getCurrentPosition is guarded here because this task has no outer
							// try.
							if (!isTouchSeekBar) {// 没有拖动进度条，才更新进度条的进度
								try {
									myPosition = myMediaPlayer
											.getCurrentPosition();// 获取当前位置，实时的更新
								} catch (Exception e) {
									Logger.w(TAG, "" + e);
								}
							}
							if (!isStopTask) {
								seekBars.setProgress(myPosition);
							}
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
			myMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopTimerTask();
					isPlay = false;
					iv_play.setImageResource(R.drawable.selector_play);
					// Restores the layout chosen by status: two labels for 101, one "00:00/total"
					// label otherwise.
					if (status == 101) {
						tv_time.setText("00:00" );
						tv_time_end.setText(timeCount);
					} else {
						tv_time.setText("00:00/" + timeCount);
					}
					seekBars.setProgress(0);
				}
			});
			myMediaPlayer.prepare();
		} catch (Exception e) {
			Logger.w(TAG, "" + e);
		}

	}

	/**
	 * 暂停音频
	 * 
	 * @param iv_playing
	 */
	private void pauseAudio(ImageView iv_playing) {
		// Uses stopTimerTask, so isStopTask turns true and a progress message already queued
		// resets the display to 00:00 and the bar to zero.
		myMediaPlayer.pause();
		stopTimerTask();
		isPlay = false;
		iv_playing.setImageResource(R.drawable.selector_play);
	}

	/**
	 * 停止timer
	 */
	public void stopTimer() {
		// Cancels the whole Timer, not only the current task.
		if (timer != null) {
			timer.cancel();
		}
	};

	/**
	 * 停止timertask
	 */
	public void stopTimerTask() {
		// Cancelling stops future runs; a run already in progress still finishes and may post one
		// more message.
		if (timerTask != null) {
			isStopTask = true;
			timerTask.cancel();
		}
	};

	public void stopTimerTask1() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Created with the no-argument constructor, so it delivers to the looper of the thread that
	 * builds this object. Only what 0 is handled, with obj holding myPosition.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// A stopped task resets text and bar; otherwise the position is formatted in
					// the layout chosen by status.
					if (isStopTask) {
						if (status == 101) {
							tv_time.setText("00:00");
							tv_time_end.setText(timeCount);
						}else {
							tv_time.setText("00:00/" + timeCount);
						}
						seekBars.setProgress(0);
					} else {
						if (status == 101) {
							tv_time.setText(TimeUtil.getTimeCount((Integer) msg.obj));
							tv_time_end.setText(timeCount);
						}else {
							tv_time.setText(TimeUtil.getTimeCount((Integer) msg.obj) + "/" + timeCount);
						}
						
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Logger.w(TAG, "" + e);
			}
		};

	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are handled; the player is not moved until onStopTrackingTouch, so this
		// only updates the text and myPosition.
		if (fromUser) {
			seekBar.setProgress(seekBar.getProgress());
			if (status == 101) {
				tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
				tv_time_end.setText(timeCount);
			}else {
				tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()) + "/" + timeCount);
			}
			myPosition = seekBar.getProgress();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTouchSeekBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTouchSeekBar = false;
		seekBar.setProgress(seekBar.getProgress());
		// Seeks to the released thumb position in milliseconds, matching the max set from
		// getDuration.
		myMediaPlayer.seekTo(seekBar.getProgress());
		if (status == 101) {
			tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
			tv_time_end.setText(timeCount);
		}else {
			tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()) + "/" + timeCount);
		}		
	}

	/**
	 * Downloads with tpoxiezuo, then toggles the already prepared player with the caller's icons.
	 */
	@Override
	public void play(final String path,final  String tpoxiezuo,final ImageView iv_play,final int idPlay,final int idPause) {
		DownLoadUtils.downFile(path, tpoxiezuo, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... ob) {
				int code = (Integer) ob[0];
				switch (code) {
				case 1:
					playAndPauseAudio1(iv_play, idPlay,idPause);
					break;
				}
				return null;
			}
		});
	}

	/**
	 * Downloads, then toggles the prepared player with the default play and pause icons; the
	 * callback reads its own result code from ob[0].
	 */
	@Override
	public void play(final String path, final ImageView iv_play,int code) {
		DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... ob) {
				int code = (Integer) ob[0];
				switch (code) {
				case 1:
					playAndPauseAudio1(iv_play);
					break;
				}
				return null;
			}
		});
	}

	/**
	 * Toggles directly, with no download, relying on the TPO initMyPlayer overload having prepared
	 * the file.
	 */
	@Override
	public void playTPOListen(final String path, final String tpoxiezuo,final ImageView iv_play,final int idPlay,final int idPause) {
		playAndPauseAudio1(iv_play, idPlay,idPause);
	}

	/**
	 * Acts only while playing, and uses the iv_play field that an initMyPlayer overload binds.
	 */
	@Override
	public void pause() {
		if (isPlay) {
			myMediaPlayer.pause();
			stopTimerTask1();
			isPlay = false;
			iv_play.setImageResource(R.drawable.selector_play);
		}
	}

	@Override
	public void pause(int idPlay) {
		if (isPlay) {
			myMediaPlayer.pause();
			stopTimerTask1();
			isPlay = false;
			iv_play.setImageResource(idPlay);
		}
	}

	/**
	 * Releases the static player; it stays referenced but cannot be used until an initMyPlayer
	 * overload fetches an instance again.
	 */
	@Override
	public void destroyMyPlayer() {
		myMediaPlayer.release();
	}
}
