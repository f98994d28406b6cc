/*
 * Shows a live recording level by sampling a MediaRecorder's peak amplitude on a background thread
 * every 100 ms while status is 2. Each sample goes through the shared voiceValue field, and
 * message 0 is posted to a Handler, which picks one of five tape drawables with
 * setDialogImageFast. Call setStatus(2) before mythreadRun(), because the loop tests status before
 * its first sleep; any other status ends the loop after the current sleep.
 */
package com.jalrodex.tpo.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalrodex.tpo.R;

public class RecorderAnim {

	private static final String TAG = "RecorderAnim";
	private MediaRecorder mediaRecorder;
	private Thread recordThread;  //设置一个线程  
	private double voiceValue;
	/**
	 * Only the value 2 keeps the polling loop running; the default 0 makes a thread started by
	 * mythreadRun() return at once.
	 */
	private int status;
	private ImageView xm_pg_rl_iv_record_anim;

	public RecorderAnim(MediaRecorder mediaRecorder,
			ImageView xm_pg_rl_iv_record_anim) {
		super();
		this.mediaRecorder = mediaRecorder;
		this.xm_pg_rl_iv_record_anim = xm_pg_rl_iv_record_anim;
	}

	/**
	 * Each call starts a new thread on the same Runnable, so two calls while status is 2 give two
	 * loops sampling and posting at the same time.
	 */
	public void mythreadRun() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	//定义获取录音振幅的线程  
	private Runnable ImgThread = new Runnable() {
		// Created with no Looper argument while this object is constructed, so messages are
		// handled on the Looper of the constructing thread, which must have one, normally the UI
		// thread that owns the ImageView.
		Handler imgHandle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setDialogImageFast();
					break;
				}
			}
		};

		@Override
		public void run() {
			while (2 == status) {//状态为 2 时持续采样，否则退出循环  
				try {
					Thread.sleep(100);//每 100 毫秒采样一次  
					// Status is checked again after the sleep so nothing is sampled or posted once
					// it changed during the sleep; a null recorder just skips the sample.
					if (2 == status
							&& null != mediaRecorder) {
						voiceValue = mediaRecorder.getMaxAmplitude();//获得当前声音的振幅  
						imgHandle.sendEmptyMessage(0);//发送消息  
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					System.err.println("");
				}
			}
		}
	};

	/** 
	 * 根据振幅设置所对应的图片 
	 */
	public void setDialogImage() {
		// Cuts at 800, 1600, 3200 and 5000, so a reading of 1200 shows tape_2; a value exactly on
		// a cut matches no branch and leaves the image as it was.
		if (voiceValue < 800.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_1);
		} else if (voiceValue > 800.0 && voiceValue < 1600.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_2);
		} else if (voiceValue > 1600.0 && voiceValue < 3200.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_3);
		} else if (voiceValue > 3200.0 && voiceValue < 5000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_4);
		} else if (voiceValue > 5000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_5);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
		} else if (voiceValue > 28000.0) {
		}
	}

	/** 
	 * 根据振幅设置所对应的图片,这里跳动的较快。 
	 */
	public void setDialogImageFast() {
		// Used by the Handler: cuts at 2000, 3000, 5000 and 8000, so 4000 shows tape_3 and
		// anything over 8000 shows tape_5; exact cut values leave the image unchanged.
		if (voiceValue < 2000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_1);
		} else if (voiceValue > 2000.0 && voiceValue < 3000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_2);
		} else if (voiceValue > 3000.0 && voiceValue < 5000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_3);
		} else if (voiceValue > 5000.0 && voiceValue < 8000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_4);
		} else if (voiceValue > 8000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.tpo_btn_tape_5);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
		} else if (voiceValue > 28000.0) {
		}

	}
}
