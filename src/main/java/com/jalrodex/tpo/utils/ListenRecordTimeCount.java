/*
 * Wraps CountDownTimer to pass each tick on as the whole seconds left followed by a double quote.
 * It reports the elapsed whole seconds when the countdown finishes or is stopped.
 */
package com.jalrodex.tpo.utils;

import android.os.CountDownTimer;

public class ListenRecordTimeCount extends CountDownTimer {
	private OnTickListener onTick;
	private FinishListenCountTime finish;
	private long countTime;
	private long time;

	public ListenRecordTimeCount(long millisInFuture, long countDownInterval,
			FinishListenCountTime finishListener) {
		super(millisInFuture, countDownInterval);
		this.time=millisInFuture;
		this.finish = finishListener;
	}

	public  interface FinishListenCountTime {
		public void onFinish(int time);
	}

	@Override
	public void onFinish() {
		if(finish!=null){
			// Elapsed seconds come from the time left at the last tick: for a 60000 ms timer whose
			// last tick saw 900 ms left, (60000 - 900) / 1000 + 1 = 60.
			int countTimer=(int) ((time-countTime)/1000)+1;
			finish.onFinish(countTimer);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		countTime=millisUntilFinished;
		if(onTick!=null){
			onTick.onTick(millisUntilFinished/1000+"\"");
		}
	}

	public void startCount(){
		this.start();
	}
	public int stop(){
		this.cancel();
		// Uses the same formula as onFinish: stopping when the last tick of a 60000 ms timer saw
		// 45300 ms left returns 14 + 1 = 15.
		return (int) ((time-countTime)/1000)+1;
	}
	public interface OnTickListener{
		public void onTick(String time);
	}

	public void setOnTickListener(OnTickListener listener){
		this.onTick=listener;
	}
}
