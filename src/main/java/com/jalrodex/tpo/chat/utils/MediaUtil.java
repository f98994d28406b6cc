package com.jalrodex.tpo.chat.utils;

import android.media.MediaPlayer;

/**
 * Plays chat voice messages, one at a time.
 */
public class MediaUtil {
	private static MediaUtil instance;
	private MediaPlayer player;

	private MediaUtil() {
	}

	public static synchronized MediaUtil getInstance() {
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}

	/**
	 * Stops what is playing and plays the voice at a local path or uri.
	 */
	public void startMedia(String uriOrPath) {
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(uriOrPath);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			ChatLog.e("MediaUtil", "play failed " + uriOrPath + ": " + e);
			stop();
		}
	}

	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
