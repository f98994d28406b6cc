/*
 * Counts down a fixed number of seconds and, depending on code, shows elapsed seconds over a total
 * on a TextView or reports to a listener. The constructor that takes a TextView stores countTime
 * as whole seconds. onTick turns the remaining milliseconds into elapsed seconds in currentTime,
 * which stopRecorderView converts into audioTimeLength. Code 1 pads the label and calls the
 * listener with no arguments in onFinish. Code 2 calls it with 2 on the tick where elapsed time
 * reaches countTime minus 1.
 */
package com.jalrodex.tpo.engine;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public class TimeCount extends CountDownTimer {
    
	private static final String TAG = "TimeCount";
	private TextView tvTime;
	private int code;
	private int currentTime;
	private int countTime;
	private CallBackInterfaceZdy obj;
	private int audioTimeLength;

	public void setOnFinishedListener(CallBackInterfaceZdy obj) {
		this.obj = obj;
	}
	
	public TimeCount(long millisInFuture, long countDownInterval) {
        
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
    }
    
    public TimeCount(long millisInFuture, long countDownInterval, TextView tv, int code) {
        
    	super(millisInFuture, countDownInterval);
    	tvTime = tv;
        this.code = code;
        countTime = (int) (millisInFuture / 1000);
    }
    
    @Override
    public void onFinish() {// 计时完毕时触发
    	
    	switch (code) {
		case 1:
			Logger.i(TAG, "onFinish");
			if (obj != null) {
				obj.callBack();
			}
			
			break;
			
		default:
			break;
		}
    }
    
    
    public void stopRecorderView(TextView tv, ImageView iv) {
    	
    	if (iv !=null) {
    		iv.setVisibility(View.INVISIBLE);
		}
    	// Adds one second to the elapsed count: currentTime 5 gives 6000 ms.
    	audioTimeLength = (currentTime + 1) * 1000;
    }
    
    public int getCurrentTime() {
    	return currentTime;
    }
    
    public int getAudioTimeLength() {
    	return audioTimeLength;
    }
    
    public void setAudioTimeLength(int timeLength) {
    	audioTimeLength = timeLength;
    }
    
    public String getCurrentTimeStr() {
    	return "00''/" + String.format("%02d", currentTime )+ "''";
    }
    
    public void stopPlayAudioView(TextView tv) {
    	tv.setText("00''/" + String.format("%02d", countTime - 1) + "''");
    }
    
    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
    	
    	// Example: a 30000 ms total gives countTime 30. At 29999 ms left, lastTime is 29 and
    	// currentTime is 1. At 1000 ms left, lastTime is 0 and currentTime is 30. Subtracting 1
    	// makes an exact 2000 count as 1 second left.
    	int lastTime = (int) ((millisUntilFinished - 1) / 1000);
		currentTime = countTime - lastTime;
		
		Logger.i(TAG, "millisUntilFinished" + millisUntilFinished);
		Logger.i(TAG, "onTickcurrentTime" + currentTime);
		Logger.i(TAG, "onTicklastTime" + lastTime);
		Logger.i(TAG, "onTickcountTime" + countTime);
		
		switch (code) {
		
		case 1:
			tvTime.setText("      " + String.format("%02d", currentTime) + "''/" + String.format("%02d", countTime - 1) + "''");
			break;
			
		case 2:
			tvTime.setText(String.format("%02d", currentTime) + "''/" + String.format("%02d", countTime - 1) + "''");
			
			if (currentTime == countTime - 1 && obj != null) {
				obj.callBack(2);
			}
			
			break;
			
		default:
			break;
		}
		
    }
    
}
