package com.jalrodex.spoken.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one player of the speaking screens' recordings (a local file or a URL). Starting a new
 * file stops the one playing and tells the listener of the one before which file took over.
 */
public class MKRecorder {
	private static final String TAG = "MKRecorder";
	private static MKRecorder instance;

	private MediaPlayer player;
	private ResetListener resetListener;
	private boolean prepared;

	/** Told, with the new file's path, when another file replaces the one it started. */
	public interface ResetListener {
		void resetListener(String fileName);
	}

	private MKRecorder() {
	}

	public static synchronized MKRecorder getInstance() {
		if (instance == null) {
			instance = new MKRecorder();
		}
		return instance;
	}

	/**
	 * Plays path from the start. The player starts once prepared; then preparedListener gets
	 * it (callers set their completion listener there).
	 */
	public void startPlay(final MediaPlayer.OnPreparedListener preparedListener, ResetListener listener,
			String path) {
		if (resetListener != null) {
			resetListener.resetListener(path);
		}
		stopPlay();
		resetListener = listener;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			SpokenLoger.e(TAG, "startPlay " + path + " e = " + e.toString());
			stopPlay();
		}
	}

	/** Stops and frees the player. */
	public void stopPlay() {
		if (player != null) {
			try {
				if (prepared && player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				SpokenLoger.e(TAG, "stopPlay e = " + e.toString());
			}
			player.release();
			player = null;
		}
		prepared = false;
	}

	public void pausePlay() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void continuePlay() {
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
		}
	}
}
