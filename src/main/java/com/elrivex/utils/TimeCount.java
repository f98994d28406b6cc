/*
 * Counts down in fixed steps and writes seconds into a TextView, with the constructor's code
 * choosing the display: 1 shows seconds left and calls a listener on finish, 2 shows seconds
 * elapsed. onTick clears isFinished and recomputes currentTime, which onFinish, the stop methods
 * and getAudioTimeLength then rely on. The two-argument constructor sets no view and leaves code
 * at 0, so ticks and finish change no text.
 */
package com.elrivex.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivex.widgets.CallBackInterfaceZdy;

/**
 * Exercise/Dialog为重复录音/复述次数提示
 *
 */
public class TimeCount extends CountDownTimer {

	private static final String TAG = "TimeCount";
	private long audioTimeLength;
	private TextView tvTime;
	private int currentTime;//当前录音时间
	private int countTime;
	private int code;
	private boolean isFinished=false;
	private CallBackInterfaceZdy obj;

	/** 录音
	 * @param countDownInterval	1s(1000)
	 */
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setOnFinishedListener(CallBackInterfaceZdy obj) {
		this.obj = obj;
		Logger.i(TAG,"obj=="+obj);
	}

	/** 重复录音
	 * @param countDownInterval	1s(1000)
	 */
	public TimeCount(long millisInFuture, long countDownInterval,TextView tv,int code) {
		super(millisInFuture, countDownInterval);
		this.tvTime=tv;
		this.code=code;
		// Whole seconds of the count, truncated: 10000 ms gives 10 and 2500 ms gives 2.
		this.countTime= (int) (millisInFuture/1000);
	}

	@Override
	public void onFinish() {
		switch (code) {
		case 1://计时器
			Logger.i(TAG,"onFinish");
			if(!isFinished){
				tvTime.setText(String.format("%02d",currentTime)+"s");
				Logger.i(TAG,"onFinishobj=="+obj);

				if(obj!=null){

					obj.callBack();

					Logger.i(TAG,"onFinishcallBack");

				}
			}


			break;
		case 2://重复录音计时器(倒计时)
			if (!isFinished) {
				tvTime.setText(String.format("%02d",currentTime)+"s");
			}
			break;

		default:
			break;
		}
		// Set after the switch, so a second onFinish with no tick in between changes no text and
		// skips the callback.
		isFinished=true;
	}
	/** 每录放时间完时停止计时并获取录放时长
	 * @param text
	 * @param icon
	 */
	public void stopRecorderView(TextView text,ImageView icon) {
		icon.setVisibility(View.INVISIBLE);
		text.setText(currentTime+"s");
		// Adds one second to the elapsed count, e.g. currentTime 4 gives 5000 ms; the value stays
		// 0 until a stop method runs.
		audioTimeLength=1000*(currentTime+1);
	}
	public long getAudioTimeLength() {
		return audioTimeLength;
	}
	/** 每播放/复述音频时间完时停止计时
	 * @param text
	 */
	public void stopPlayAudioView(TextView text) {
		// Shows one less than the total, e.g. a 10 s count shows "9s".
		text.setText((countTime-1)+"s");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		isFinished=false;



		// Subtracting 1 first puts an exact whole number into the lower second: 10000 ms gives 9
		// and 9000 ms gives 8. With countTime 10, the first of these gives currentTime 1, and code
		// 1 then shows "08".
		int lastTime = (int) ((millisUntilFinished-1)/1000);//剩余时间

		


		currentTime=countTime-lastTime;//当前时间
		


		Logger.i(TAG, "millisUntilFinished" + millisUntilFinished);
		Logger.i(TAG, "onTickcurrentTime" + currentTime);
		Logger.i(TAG, "onTicklastTime" + lastTime);
		Logger.i(TAG, "onTickcountTime" + countTime);




		switch (code) {
		case 1://计时器


			tvTime.setText(String.format("%02d",lastTime-1)+"s");
			break;
		case 2://重复录音计时器(倒计时)
			tvTime.setText(String.format("%02d",currentTime)+"s");
			break;

		default:
			break;
		}

	}

	/** 停止计时并获取录放时长
	 * @param text
	 */
	public void stopRecorderView(TextView text) {
		text.setText(currentTime+"s");
		audioTimeLength=1000*(currentTime+1);
	}
}
