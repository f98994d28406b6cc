/*
 * Records and plays back correction audio with one MediaRecorder and one MediaPlayer, each reused
 * between calls and released on stop or failure. startRecorder keeps the target path in
 * audioFilePath, which stopRecorder returns, and the record icon's frame animation runs between
 * the two. playAudio stores the clip's duration; playAnim then polls the player every 200 ms on a
 * Timer to fill a progress ring until completion or stopAudio calls stopProgress. The player
 * methods and the poller synchronize on this instance, so the player is not released while the
 * poller reads it.
 */
package com.jalrodex.tpo.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.widget.ImageView;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.engine.CorrectEngine;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.utils.UpLoadTaskAli;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records (AMR) and plays back the user's recordings of the correction screens.
 * Callback codes (first argument): 11 recording started, 12 recording stopped, 1 playback
 * started, 2 resumed, 3 paused, 4 stopped, 5 played to the end.
 */
public class CorrectEngineImpl implements CorrectEngine {
	private static final String TAG = "CorrectEngineImpl";
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private String audioFilePath;
	private ImageView ivRecord;
	private Timer timer;
	private TimerTask timerTask;
	private RoundProgressBar rpb;
	/**
	 * Playback length in ms from the last successful prepare; it is the ring's max and stays stale
	 * until the next playAudio.
	 */
	private int duration;

	@Override
	public void uploadFile(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code) {
		uploadFileAli(filePath, fileName, sourceId, callback, code);
	}

	/**
	 * Uploads in the background under the OSS folder fileName/date with the name sourceId; the
	 * callback gets (code, 1, url) or (code, 2, null).
	 */
	@Override
	public void uploadFileAli(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code) {
		new UpLoadTaskAli(filePath, fileName, sourceId, callback, code).execute();
	}

	/**
	 * Records into the audio folder path, file name + ".amr".
	 */
	@Override
	public void startRecorder(ImageView ivRecord, String path, String name, CallBackInterfaceZdy callBack) {
		String folder = FileOperate.createAudioFolder(path);
		startRecorder(ivRecord, folder + File.separator + name + ".amr", callBack);
	}

	/**
	 * Records into the file path.
	 */
	@Override
	public void startRecorder(ImageView ivRecord, String path, CallBackInterfaceZdy callBack) {
		try {
			audioFilePath = path;
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			// reset returns a reused recorder to its initial state; the source must then be set
			// before the format, and the file and encoder after it, all before prepare.
			mediaRecorder.reset();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setOutputFile(audioFilePath);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Kept so stopRecorder can stop the same animation; a null view, or a drawable that is
			// not an AnimationDrawable, just skips it.
			this.ivRecord = ivRecord;
			Drawable drawable = ivRecord == null ? null : ivRecord.getDrawable();
			if (drawable instanceof AnimationDrawable) {
				playAudioAnim((AnimationDrawable) drawable);
			}
			Logger.i(TAG, "正在录音... " + audioFilePath);
			// Code 11 is sent only after start succeeds; on any failure the recorder is released
			// and the callback is never called.
			callBack.callBack(11);
		} catch (Exception e) {
			Logger.w(TAG, "startRecorder " + e);
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
	}

	/**
	 * Stops the recording and returns its file path.
	 */
	@Override
	public String stopRecorder(CallBackInterfaceZdy callBack) {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop right after start throws: no usable audio was recorded.
				Logger.w(TAG, "stopRecorder " + e);
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		// Runs even when no recording was active, so the callback always gets 12 and the last
		// path, which is null if nothing was ever started.
		Drawable drawable = ivRecord == null ? null : ivRecord.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			stopAudioAnim((AnimationDrawable) drawable);
		}
		callBack.callBack(12);
		return audioFilePath;
	}

	@Override
	public synchronized void playAudio(String path, final CallBackInterfaceZdy callBack) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// reset lets the reused player take a new source; the completion listener is set again
			// each time so it reports to this call's callback.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopProgress();
					callBack.callBack(5);
				}
			});
			FileInputStream fis = new FileInputStream(new File(path));
			mediaPlayer.setDataSource(fis.getFD());
			// The stream can be closed here because setDataSource has already taken what it needs
			// from the descriptor.
			fis.close();
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
			mediaPlayer.start();
			callBack.callBack(1);
		} catch (Exception e) {
			Logger.w(TAG, "playAudio " + e);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@Override
	public synchronized void stopAudio(CallBackInterfaceZdy callBack) {
		if (mediaPlayer != null) {
			try {
				// stop throws in an unsupported state such as after an error; the exception is
				// logged and release still runs.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				Logger.w(TAG, "stopAudio " + e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
			// Zeroes and detaches the ring before code 4 is sent; with no player, nothing is sent.
			stopProgress();
			callBack.callBack(4);
		}
	}

	@Override
	public synchronized void resumeAudio(CallBackInterfaceZdy callBack) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				Logger.w(TAG, "resumeAudio " + e);
			}
			callBack.callBack(2);
		}
	}

	@Override
	public synchronized void pauseAudio(CallBackInterfaceZdy callBack) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
			} catch (IllegalStateException e) {
				Logger.w(TAG, "pauseAudio " + e);
			}
			callBack.callBack(3);
		}
	}

	@Override
	public synchronized void destoryTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A cancelled Timer can't schedule again, so it is dropped and playAnim makes a new one.
		timerTask = null;
	}

	@Override
	public void playAudioAnim(AnimationDrawable animation) {
		if (animation != null) {
			animation.start();
		}
	}

	@Override
	public void stopAudioAnim(AnimationDrawable animation) {
		if (animation != null) {
			animation.stop();
			// Shows frame 0 again instead of the frame the animation stopped on.
			animation.selectDrawable(0);
		}
	}

	@Override
	public void delete(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	@Deprecated
	public synchronized void setPlaySpeed(float speed) {
		// Playback params exist only from API 23 on; on older systems the call does nothing.
		if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
		}
	}

	/**
	 * Shows the playback position on the ring (max = the audio's duration in ms) until the
	 * playback ends or is stopped.
	 */
	@Override
	public synchronized void playAnim(RoundProgressBar ivPlay) {
		if (mediaPlayer == null || ivPlay == null) {
			return;
		}
		// Cancels any earlier poll and resets its ring first, so only one task updates one ring.
		stopProgress();
		rpb = ivPlay;
		rpb.setMax(duration);
		if (timer == null) {
			timer = new Timer();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread; holding this lock keeps stopAudio from releasing the
				// player between the null check and getCurrentPosition.
				synchronized (CorrectEngineImpl.this) {
					if (mediaPlayer != null && rpb != null) {
						rpb.setProgress(mediaPlayer.getCurrentPosition());
					}
				}
			}
		};
		// Starts at once, then repeats every 200 ms; a 3000 ms clip gets about 15 updates.
		timer.schedule(timerTask, 0, 200);
	}

	private synchronized void stopProgress() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (rpb != null) {
			rpb.setProgress(0);
			rpb = null;
		}
	}
}
