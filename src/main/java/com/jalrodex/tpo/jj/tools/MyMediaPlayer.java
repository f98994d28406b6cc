/*
 * Wraps one MediaPlayer kept in static fields, so every wrapper instance drives the same player.
 * initMediaPlayerPrivate resets the player, loads a file and prepares it synchronously; play,
 * pause, playAndPause and stop then act on that player, and isPlay records the toggle state.
 * destroyMyPlayer releases the player and clears it, so initMediaPlayerPrivate has to run again
 * before play or stop is called.
 */
package com.jalrodex.tpo.jj.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.jalrodex.tpo.tool.log.Logger;

import java.io.File;
import java.io.FileInputStream;

public class MyMediaPlayer {
	public static boolean isPlay = false;
	public static MyMediaPlayer instance = null;
	public static MediaPlayer mediaPlayer = null;
	public static String TAG = "MyMediaPlayer";
	private Context context;
	public static int times = 0;

	/**
	 * Each construction overwrites the static instance, so getInstance returns whichever wrapper
	 * was built last.
	 */
	public MyMediaPlayer(Context context) {
		super();
		this.context = context;
		instance = this;
	}

	/**
	 * 确保代码安全时使用
	 * 
	 * @param context
	 * */
	public static MyMediaPlayer getInstance(Context context) {
		// Creates a wrapper only when none exists yet; the context passed on later calls is
		// ignored.
		if (instance == null) {
			synchronized (MyMediaPlayer.class) {
				if (instance == null) {
					instance = new MyMediaPlayer(context);
				}
			}
		}
		return instance;
	}

	/** 单例模式 **/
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
		// Nothing is done for null, an empty string or the text "null".
		if (StringisNotEmpty(enPath)) {
			try {
				// reset returns a reused player to the idle state, which setDataSource requires.
				mediaPlayer.reset();
				Logger.v(TAG, "000000000000000000000000000");

				File mFile = new File(enPath.trim());
				Logger.v(TAG, "1111111111111111111111 = " + enPath.trim());
				// If the file does not exist, the player stays reset with no source loaded.
				if (mFile.exists()) {
					Logger.v(TAG, "22222222222222222222222222");
					FileInputStream fis = new FileInputStream(mFile);
					Logger.v(TAG, "33333333333333333333333333");
					mediaPlayer.setDataSource(fis.getFD());
					Logger.v(TAG, "444444444444444444444444");
					// MediaPlayer lets the caller close the descriptor once setDataSource has
					// returned.
					fis.close();
					Logger.v(TAG, "55555555555555555555");
					mediaPlayer.prepare();
					Logger.v(TAG, "6666666666666666666666666");

					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer arg0) {
									Log.v(TAG, "onPrepared ok");
								}
							});

					mediaPlayer
							.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer arg0,
										int arg1, int arg2) {
									Log.v(TAG, "onError arg1 = " + arg1
											+ " arg2 = " + arg2);
									// On an error the player is released and rebuilt by running
									// init again with the same path. Returning false makes
									// MediaPlayer call its completion listener.
									mediaPlayer.release();
									mediaPlayer = null;
									initMediaPlayerPrivate(enPath);
									return false;
								}
							});
				}
			} catch (Exception e) {
				Log.v(TAG, "mediaPlayer" + mediaPlayer);
				Log.v(TAG, "initMediaPlayer Error = " + e.toString());
			}
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void stop() {
		// isPlay is cleared and stop is called even when playback was not toggled on.
		if (isPlay)
			isPlay = false;
		mediaPlayer.stop();
	}

	public void pause() {
		if (isPlay) {
			isPlay = false;
			mediaPlayer.pause();
		}
	}

	/**
	 * Toggles on the isPlay flag, not on the player's own state, so starting through play() leaves
	 * the flag false.
	 */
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
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlay = false;
		Logger.v(TAG, "MyMediaPlayer destroyMyPlayer");
	}

	/**
	 * 判断字符串是否不为空 <br>
	 * 条件： <br>
	 * 1、字符串不为null <br>
	 * 2、字符串的长度不为0 <br>
	 * 3、字符串不为空字符串"null"
	 * 
	 * @param string
	 *            字符串
	 * @return true 字符串不为空 <br>
	 *         false 字符串为空
	 */
	public boolean StringisNotEmpty(String string) {
		// For example, "null" and "" give false, while " " gives true.
		return null != string && string.length() != 0
				&& !string.equals("null");
	}
}
