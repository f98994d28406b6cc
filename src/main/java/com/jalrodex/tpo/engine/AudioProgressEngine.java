/*
 * Declares the operations of an audio player tied to a time label, seek bar and play button: set
 * up by initMyPlayer, started or toggled by the play overloads, paused, exposed by getPlayer and
 * released by destroyMyPlayer.
 */
package com.jalrodex.tpo.engine;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public interface AudioProgressEngine {
	
	/**
	 * 播放
	 * @param path
	 * @param iv_play
	 * @param activity
	 */
	public void play(String path, ImageView iv_play, Activity activity);

	public void pause();

	void initMyPlayer(String path, TextView tv_time, SeekBar seekBars, ImageView iv_play);
	
	public void play(String path, ImageView iv_play, int code);
	
	public void play(String[] path, ImageView iv_play, int code);
	
	public MediaPlayer getPlayer();
	
	public void destroyMyPlayer();
}
