/*
 * Test screen that starts the spoken features from four buttons. Forecast, TPO and gold each show
 * a progress dialog and ask SpokenEntry to load their data, and both callbacks from SpokenEntry
 * close that dialog. The correct button opens CorrectActivity directly. A static helper builds a
 * JSON string that identifies the device.
 */
package com.jalrodex.spoken.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.jalrodex.spoken.R;
import com.jalrodex.spoken.ui.activity.CorrectActivity;
import com.jalrodex.spoken.ui.callback.LaunchSpokenCallBack;
import com.jalrodex.spoken.utils.SpokenLoger;

public class TestEntryActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Holds the most recently shown dialog; each click replaces it, and the callbacks dismiss only
	 * this one.
	 */
	private ProgressDialog dialog;
	SpokenEntry mSpokenEntry;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	protected void init() {
		setContentView(R.layout.activity_test);
		this.findViewById(R.id.forecast).setOnClickListener(this);
		this.findViewById(R.id.gold).setOnClickListener(this);
		this.findViewById(R.id.tpo).setOnClickListener(this);
		this.findViewById(R.id.correct).setOnClickListener(this);


		// Created once per onCreate with this activity as context, so the activities SpokenEntry
		// opens are started from this one.
		mSpokenEntry=new SpokenEntry(this, new LaunchSpokenCallBack() {
			@Override
			public void successCallBack() {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}

			@Override
			public void failureCallBack() {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.forecast){
			// The dialog is indeterminate and cancelable; cancelling it does not stop the request,
			// so a later successful reply still opens the activity.
			dialog=ProgressDialog.show(this, "", "加载机经预测数据", true, true);
			mSpokenEntry.startForecast();
		}else if(id==R.id.tpo){
			dialog=ProgressDialog.show(this, "", "加载TPO数据", true, true);
			mSpokenEntry.startTpo();
		}else if(id==R.id.gold){
			dialog=ProgressDialog.show(this, "", "加载黄金口语数据", true, true);
			mSpokenEntry.startGold();
		}else if (id == R.id.correct) {
			// Opens the same activity as SpokenEntry.startCorrect, without going through it.
			Intent intent = new Intent(this, CorrectActivity.class);
			startActivity(intent);
		}

	}
	/**
	 * Returns a JSON string with "mac" and "device_id", or null if any step throws, for example a
	 * SecurityException when the app lacks the phone or wifi permissions.
	 */
	public static String getDeviceInfo(Context context) {  
        try {  
            org.json.JSONObject json = new org.json.JSONObject();  
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);  
            String device_id = tm.getDeviceId();  
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
  
            String mac = wifi.getConnectionInfo().getMacAddress();  
            json.put("mac", mac);  
  
            // fall back to the MAC address, then to ANDROID_ID
            if( TextUtils.isEmpty(device_id) ){  
                device_id = mac;  
            }  
  
            if( TextUtils.isEmpty(device_id) ){  
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);  
            }  
  
            // device_id can still be empty here if the phone ID, the MAC address and ANDROID_ID
            // are all empty.
            json.put("device_id", device_id);  
            SpokenLoger.d("","json_device:"+json.toString());
            return json.toString();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return null;  
    } 

}
