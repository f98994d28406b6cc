// Stand-in for aframe's TimeCount (com.mike.aframe.utils): a count-down that shows the seconds left in a
// TextView on each tick and tells the FinishListener the seconds counted when it runs out; nothing is
// reported once the activity is finishing.
package com.mike.aframe.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

	public interface FinishListener {
		void onFinish(int time);
	}

	private final Activity activity;
	private final FinishListener finishListener;
	private TextView textView;
	private long startTime = -1;
	private long endTime = -1;

	public TimeCount(Activity activity, long millisInFuture, long countDownInterval, FinishListener finishListener) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.finishListener = finishListener;
	}

	/** Starts counting down, showing the seconds left as 45" in the view. */
	public void count(TextView textView) {
		this.textView = textView;
		startTime = SystemClock.elapsedRealtime();
		endTime = -1;
		start();
	}

	/** Stops the count and answers the whole seconds counted (up to the end, if it has run out). */
	public int stop() {
		cancel();
		end();
		return elapsedSeconds();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (textView != null && !isFinishing()) {
			textView.setText(millisUntilFinished / 1000 + "\"");
		}
	}

	@Override
	public void onFinish() {
		end();
		if (finishListener != null && !isFinishing()) {
			finishListener.onFinish(elapsedSeconds());
		}
	}

	private boolean isFinishing() {
		return activity != null && activity.isFinishing();
	}

	private void end() {
		if (startTime >= 0 && endTime < 0) {
			endTime = SystemClock.elapsedRealtime();
		}
	}

	private int elapsedSeconds() {
		return startTime < 0 ? 0 : (int) ((endTime - startTime) / 1000);
	}
}
