/*
 * Wraps one process-wide MediaPlayer held in a static field. initMediaPlayerPrivate loads and
 * prepares a local audio file, then play, pause, playAndPause and stop drive that player. The
 * static isPlay flag tracks whether the toggle last started or paused it. destroyMyPlayer releases
 * the player and clears the field, so initMediaPlayerPrivate has to run again before any other
 * control call.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;
import android.media.MediaPlayer;

import com.jalrodex.tpo.base.tool.log.Logger;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * @说明：播放器
 * 
 */
public class MyMediaPlayer {
	private Context context;
	public static MyMediaPlayer instance;
	public static MediaPlayer mediaPlayer;
	public static boolean isPlay = false;
	public static String TAG = "MyMediaPlayer";

	public static int times = 0;

	private MyMediaPlayer(Context context) {
		this.context = context;
		instance = this;
	}

	public static MyMediaPlayer getInstance(Context context) {
		if (instance == null) {
			synchronized (MyMediaPlayer.class) {
				if (instance == null) {
					instance = new MyMediaPlayer(context);
				}
			}
		}
		return instance;
	}

	public static MediaPlayer getMediaPlayerInstance() {
		if (mediaPlayer == null) {
			synchronized (MyMediaPlayer.class) {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
			}
		}
		return mediaPlayer;
	}

	public void initMediaPlayerPrivate(final String enPath) {
		if (mediaPlayer == null) {
			mediaPlayer = getMediaPlayerInstance();
		}
		if (StringisNotEmpty(enPath)) {
			try {
				// Reset returns a reused player to idle so a new data source can be set; if the
				// file is missing, the player stays reset and unprepared.
				mediaPlayer.reset();
				File file = new File(enPath.trim());
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					mediaPlayer.setDataSource(fis.getFD());
					fis.close();
					// prepare() blocks the calling thread until the file is ready to play.
					mediaPlayer.prepare();
					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									Logger.v(TAG, "onPrepared ok");
								}
							});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int arg1,
								int arg2) {
							Logger.v(TAG, "onError arg1 = " + arg1 + " arg2 = "
									+ arg2);
							// 释放出错的播放器并重新初始化
							mediaPlayer.release();
							// On an error the broken player is released and the same path is
							// loaded again into a fresh player; each new player gets this listener
							// too, so repeated errors repeat the cycle.
							mediaPlayer = null;
							initMediaPlayerPrivate(enPath);
							return false;
						}
					});
				}
			} catch (Exception e) {
				Logger.v(TAG, "initMediaPlayer Error = " + e.toString());
			}
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void stop() {
		if (isPlay) {
			isPlay = false;
		}
		mediaPlayer.stop();
	}

	public void pause() {
		if (isPlay) {
			isPlay = false;
			mediaPlayer.pause();
		}
	}

	public void playAndPause() {
		if (!isPlay) {
			isPlay = true;
			mediaPlayer.start();
			Logger.v(TAG, "播放了");
		} else {
			isPlay = false;
			mediaPlayer.pause();
			Logger.v(TAG, "暂停了");
		}
	}

	public MediaPlayer getPlayer() {
		return mediaPlayer;
	}

	public void destroyMyPlayer() {
		mediaPlayer.release();
		mediaPlayer = null;
		Logger.v(TAG, "MyMediaPlayer destroyMyPlayer");
	}
	
	/**
	 * True only for a non-null string that is neither empty nor the literal text "null"; a
	 * whitespace-only path passes and is trimmed before use.
	 */
	public boolean StringisNotEmpty(String string) {
		if (string != null && !StringUtils.isEmpty(string)
				&& !string.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

}
