/*
 * Hands out three lazily created, process-wide objects: a MediaPlayer, a FinalHttp client and a
 * Timer. Each is built on first request under a lock on the class and then returned to every
 * caller.
 */
package com.jalrodex.tpo.tools;

import android.media.MediaPlayer;

import java.util.Timer;

import net.tsz.afinal.FinalHttp;

/**
 * @说明：单一实例及单一使用方法方法
 * 
 */
public class SingleInstance {
	private static final String TAG = "SingleInstance";
	/**
	 * This player is separate from the one in MyMediaPlayer; nothing here links the two fields.
	 */
	private static MediaPlayer instance = null;
	private static FinalHttp instanceFinalHttp = null;
	private static Timer instanceTimerHttp = null;

	public static MediaPlayer getMediaPlayerInstance() {
		if (instance == null) {
			synchronized (SingleInstance.class) {
				if (instance == null) {
					instance = new MediaPlayer();
				}
			}
		}
		return instance;
	}

	public static FinalHttp getFinalHttpInstance() {
		if (instanceFinalHttp == null) {
			synchronized (SingleInstance.class) {
				if (instanceFinalHttp == null) {
					instanceFinalHttp = new FinalHttp();
				}
			}
		}
		return instanceFinalHttp;
	}

	public static Timer getTimerInstance() {
		if (instanceTimerHttp == null) {
			synchronized (SingleInstance.class) {
				if (instanceTimerHttp == null) {
					// One Timer thread serves all callers, so cancelling it stops every task
					// scheduled through it.
					instanceTimerHttp = new Timer();
				}
			}
		}
		return instanceTimerHttp;
	}

}
