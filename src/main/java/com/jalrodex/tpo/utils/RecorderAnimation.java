/*
 * Shows a live recording level by polling a MediaRecorder's peak amplitude every 100 ms on a
 * background thread while status is 2. Each sample is stored in voiceValue and signalled to a
 * Handler with message 0, and the Handler maps it to one of nine sound_recording drawables through
 * setDialogImage. The caller must call setStatus(2) before mythreadRun(), since the loop checks
 * status before sleeping; setting any other value stops it after the current sleep.
 */
package com.jalrodex.tpo.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalrodex.tpo.R;

public class RecorderAnimation {

	private static final String TAG = "RecorderAnimation";
	private MediaRecorder mediaRecorder;
	private Thread recordThread;  //设置一个线程  
	private double voiceValue;
	/**
	 * Only 2 keeps sampling; left at its default 0, a thread started by mythreadRun() ends
	 * immediately.
	 */
	private int status;
	private ImageView xm_pg_rl_iv_record_anim;

	public RecorderAnimation(MediaRecorder mediaRecorder,
			ImageView xm_pg_rl_iv_record_anim) {
		super();
		this.mediaRecorder = mediaRecorder;
		this.xm_pg_rl_iv_record_anim = xm_pg_rl_iv_record_anim;
	}

	/**
	 * Every call starts another thread on the same Runnable, so repeated calls while status is 2
	 * run several sampling loops at once.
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
		// Built without a Looper argument during construction of this object, so it dispatches on
		// the constructing thread's Looper; that thread needs one, typically the UI thread that
		// owns the ImageView.
		Handler imgHandle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setDialogImage();
					break;
				}
			}
		};

		@Override
		public void run() {
			while (2 == status) {//状态为 2 时持续采样，否则退出循环  
				try {
					Thread.sleep(100);//每 100 毫秒采样一次  
					// Rechecking status after the sleep stops a last sample from being posted once
					// recording state changed; a null recorder skips sampling for that round.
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
		// Nine bands from sound_recording_2 to _10, with cuts at 800, 1600, 3200, 4000, 4800,
		// 7000, 14000, 17000 and 20000; a reading of 5000 shows _7. Values exactly on a cut, or
		// 20000 and above, leave the image unchanged.
		if (voiceValue < 800.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_2);
		} else if (voiceValue > 800.0 && voiceValue < 1600.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_3);
		} else if (voiceValue > 1600.0 && voiceValue < 3200.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_4);
		} else if (voiceValue > 3200.0 && voiceValue < 4000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_5);
		} else if (voiceValue > 4000.0 && voiceValue < 4800.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_6);
		} else if (voiceValue > 4800.0 && voiceValue < 7000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_7);
		} else if (voiceValue > 7000.0 && voiceValue < 14000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_8);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_9);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			xm_pg_rl_iv_record_anim
					.setImageResource(R.drawable.sound_recording_10);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
		} else if (voiceValue > 28000.0) {
		}
	}

	/** 
	 * 根据振幅设置所对应的图片,这里跳动的较快。 
	 */
	public void setDialogImageFast() {
		// Same five tape bands as the Handler-driven method in RecorderAnim; the Handler in this
		// class calls setDialogImage instead.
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
