/*
 * Stand-in for the video-service SDK's DWMediaPlayer (the video service can't be had): a
 * MediaPlayer that takes the video id and plays nothing. prepareAsync() reports prepared (with no
 * video id: an INVALID_REQUEST error instead); the video is empty, so its duration is 0 and start()
 * ends at once with onCompletion. No sound or picture is made. Callbacks arrive on the main thread.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public class DWMediaPlayer extends MediaPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String videoId;
	private boolean prepared;
	private boolean playing;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
	}

	@Override
	public void prepareAsync() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(videoId)) {
					OnErrorListener listener = onErrorListener;
					boolean handled = listener != null
							&& listener.onError(DWMediaPlayer.this, ErrorCode.INVALID_REQUEST.Value(), 0);
					if (!handled && onCompletionListener != null) {
						onCompletionListener.onCompletion(DWMediaPlayer.this);
					}
					return;
				}
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(DWMediaPlayer.this);
				}
			}
		});
	}

	@Override
	public void start() {
		if (!prepared) {
			return;
		}
		playing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playing) {
					playing = false;
					if (onCompletionListener != null) {
						onCompletionListener.onCompletion(DWMediaPlayer.this);
					}
				}
			}
		});
	}

	@Override
	public void pause() {
		playing = false;
	}

	@Override
	public void stop() {
		playing = false;
		prepared = false;
	}

	@Override
	public void reset() {
		handler.removeCallbacksAndMessages(null);
		playing = false;
		prepared = false;
	}

	@Override
	public void release() {
		reset();
		onPreparedListener = null;
		onCompletionListener = null;
		onErrorListener = null;
		super.release();
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public void seekTo(int msec) {
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
	}

	@Override
	public void setAudioStreamType(int streamType) {
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
	}
}
