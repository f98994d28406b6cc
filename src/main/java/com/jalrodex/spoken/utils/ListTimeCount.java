/*
 * Wraps CountDownTimer. Each tick stores the milliseconds left and passes whole seconds to an
 * optional listener. At the end, the timer works out the seconds counted from the start length and
 * the last tick.
 */
package com.jalrodex.spoken.utils;

import android.os.CountDownTimer;

/**
 * Counts a recording's playback down in ticks: each tick tells the seconds left, the end tells the
 * seconds counted.
 */
public class ListTimeCount extends CountDownTimer {
	private OnTickListener onTick;
	private FinishListener finish;
	private long countTime;
	private long time;

	public ListTimeCount(long millisInFuture, long countDownInterval, FinishListener finishListener) {
		super(millisInFuture, countDownInterval);
		this.time = millisInFuture;
		this.countTime = millisInFuture;
		this.finish = finishListener;
	}

	public interface FinishListener {
		void onFinish(int time);
	}

	public interface OnTickListener {
		void onTick(String time);
	}

	@Override
	public void onFinish() {
		if (finish != null) {
			// Elapsed is (start minus the last tick's millis left) / 1000 + 1. For example, a
			// 10000 ms start with a last tick at 999 ms left gives 9001 / 1000 = 9, then 9 + 1 =
			// 10.
			finish.onFinish((int) ((time - countTime) / 1000) + 1);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Keeps the latest remaining milliseconds so onFinish can work out how much time was
		// counted.
		countTime = millisUntilFinished;
		if (onTick != null) {
			onTick.onTick(millisUntilFinished / 1000 + "\"");
		}
	}

	public void stop() {
		this.cancel();
	}

	public void setOnTickListener(OnTickListener listener) {
		this.onTick = listener;
	}
}
