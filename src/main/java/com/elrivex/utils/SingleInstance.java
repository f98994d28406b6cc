/*
 * Hands out one shared MediaPlayer, FinalHttp and Timer for the process, each created on its first
 * request. Each getter checks for null, then takes the class lock and checks again before
 * constructing, so a thread that finds the object already built returns it without locking.
 */
package com.elrivex.utils;

import android.media.MediaPlayer;

import java.util.Timer;

import net.tsz.afinal.FinalHttp;

public class SingleInstance {
	private static final String TAG = "MediaPlayerInstance";
	private static MediaPlayer instance = null;
	private static  FinalHttp instanceFinalHttp = null;
	private static Timer instanceTimerHttp =null;

	public static MediaPlayer getMediaPlayerInstance(){
		if (instance == null) {
			synchronized (SingleInstance.class) {
				if (instance == null) {
					instance = new MediaPlayer();
				}
			}
		}
		return instance;
	}


	public static  FinalHttp getFinalHttpInstance(){
		if (instanceFinalHttp == null) {
			synchronized (SingleInstance.class) {
				if (instanceFinalHttp == null) {
					instanceFinalHttp = new FinalHttp();
				}
			}
		}
		return instanceFinalHttp;
	}



	public static Timer getTimerInstance(){
		if (instanceTimerHttp == null) {
			synchronized (SingleInstance.class) {
				if (instanceTimerHttp == null) {
					instanceTimerHttp = new Timer();
				}
			}
		}
		return instanceTimerHttp;
	}



}
