/*
 * Loads one of three question sets (forecast, TPO, gold) from a web service and opens the activity
 * that shows it. Each start method reads the matching serialized wrapper from local storage, sends
 * its update time as lastUpdateTime, and queues a GET request that carries the name of a handler
 * method. onResponse checks the reply's state, takes its "content" as a string and calls that
 * handler by reflection. A handler saves the new wrapper when the server reports an update, or
 * else keeps the cached wrapper with a refreshed update time, then starts the activity with the
 * list under the extra "key". The wrapper fields are shared between a start call and its handler,
 * so the no-update path works only after the same instance has loaded a cache.
 */
package com.jalrodex.spoken.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrodex.spoken.ConstantGloble;
import com.jalrodex.spoken.R;
import com.jalrodex.spoken.entity.ForecastBean;
import com.jalrodex.spoken.entity.ForecastWraper;
import com.jalrodex.spoken.entity.GoldWraper;
import com.jalrodex.spoken.entity.QuestionBean;
import com.jalrodex.spoken.entity.TpoBean;
import com.jalrodex.spoken.entity.TpoWraper;
import com.jalrodex.spoken.ui.activity.CorrectActivity;
import com.jalrodex.spoken.ui.activity.ForecastActivity;
import com.jalrodex.spoken.ui.activity.GoldSpokenActivity;
import com.jalrodex.spoken.ui.activity.TpoActivity;
import com.jalrodex.spoken.ui.callback.LaunchSpokenCallBack;
import com.jalrodex.spoken.utils.SaveObjectUtils;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.spoken.volley.FastJSONRequest;
import com.jalrodex.spoken.volley.FastResponse;
import com.jalrodex.spoken.volley.VolleyManager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class SpokenEntry implements FastResponse.Listener<JSONObject>, Response.ErrorListener{
	/**
	 * Each stays null until its start method reads a cache file, and is then reused by the
	 * matching handler's no-update branch.
	 */
	ForecastWraper forecastWraper=null;
	GoldWraper goldWraper= null;
	TpoWraper tpoWraper=null;
	SaveObjectUtils saveUtils=null;
	private Context mContext;
    private RequestQueue mQueue=null;
	LaunchSpokenCallBack callBack=null;
	/**
	 * Every instance builds and starts its own Volley queue, so all requests from one entry share
	 * that queue.
	 */
	public SpokenEntry(Context mContext,LaunchSpokenCallBack callBack) {
		super();
		this.mContext = mContext;
		saveUtils=new SaveObjectUtils(mContext);
		mQueue = Volley.newRequestQueue(mContext);
		this.callBack=callBack;
		mQueue.start();
	}
	public void startForecast(){
		String forecast="";
		 Serializable forecastObj=saveUtils.readObject(ConstantGloble.forecastFile);
		 if(forecastObj!=null){
			 forecastWraper=(ForecastWraper) forecastObj;
			 // Only a cached wrapper adds lastUpdateTime. The no-update branch in
			 // getForecastQuestion() uses forecastWraper only when it was loaded here.
			 forecast="&lastUpdateTime="+forecastWraper.getUpdateTime();
		 }
		 // 0 = GET; the response is dispatched to getForecastQuestion() by reflection
		 VolleyManager.getInstance().beginSubmitRequest(mQueue, new FastJSONRequest(0, 
				 "http://api.example/service/verbal/top3Forecast?checkUpdate=true"+forecast, "getForecastQuestion",new HashMap<String, Object>(), false,this, this));
	}
	/**
	 * Same flow as startForecast, with the tpos endpoint and getTpoQuestion as the reflected
	 * handler.
	 */
	public void startTpo(){
		String tpo="";
		 Serializable tpoObj=saveUtils.readObject(ConstantGloble.tpoJsonFile);
		 if(tpoObj!=null){
			 tpoWraper=(TpoWraper) tpoObj;
			 tpo="&lastUpdateTime="+tpoWraper.getUpdateTime();
		 }
		VolleyManager.getInstance().beginSubmitRequest(mQueue, new FastJSONRequest(0, 
				"http://api.example/service/verbal/tpos?checkUpdate="+"true"+tpo, "getTpoQuestion",new HashMap<String, Object>(), false,this, this));
	}
	/**
	 * Same flow again, with the classic endpoint and getGoldQuestion as the handler.
	 */
	public void startGold(){
		String gold="";
		 Serializable goldObj=saveUtils.readObject(ConstantGloble.goldJsonFile);
		 if(goldObj!=null){
			 goldWraper=(GoldWraper) goldObj;
			 gold="&lastUpdateTime="+goldWraper.getUpdateTime();
		 }
		VolleyManager.getInstance().beginSubmitRequest(mQueue, new FastJSONRequest(0, 
				"http://api.example/service/verbal/classic?checkUpdate="+"true"+gold, "getGoldQuestion",new HashMap<String, Object>(), false,this, this));
	}
	/**
	 * No request is made here; the activity opens at once and no callback is fired.
	 */
	public void startCorrect(){

		Intent intent = new Intent(mContext, CorrectActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * The success callback runs before parsing, so the loading dialog closes even when the data
	 * turns out empty. If parsing throws, the exception reaches the catch in onResponse, which
	 * then also calls failureCallBack.
	 */
	public void getForecastQuestion(String jsonString){
		if(callBack!=null){
			callBack.successCallBack();
		}
		ArrayList<ForecastBean> forecastBean=null;
		ForecastWraper wraper=JSONObject.parseObject(jsonString, ForecastWraper.class);
		if(wraper!=null){
			// Example: a cache with update time T is sent; if the reply has hasUpdate true the new
			// wrapper replaces the file, and if false the cached list is kept and only its update
			// time becomes the server's value.
			if(wraper.isHasUpdate()){
				saveUtils.saveObject(wraper,ConstantGloble.forecastFile );
				forecastBean=wraper.getForecasts();
			}else if(forecastWraper!=null){
				forecastWraper.setUpdateTime(wraper.getUpdateTime());
				saveUtils.saveObject(forecastWraper,ConstantGloble.forecastFile );
				forecastBean=forecastWraper.getForecasts();
			}

		}
		// Reached with null when the reply parses to null or has no update and no cache was
		// loaded; the user gets a toast and no activity opens.
		if(forecastBean==null || forecastBean.isEmpty()){
			Toast.makeText(mContext, R.string.no_data_forecast, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(mContext, ForecastActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", forecastBean);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	/**
	 * Follows the forecast handler but has no empty check, so TpoActivity is started even when
	 * forecastBean stays null.
	 */
	public void getTpoQuestion(String jsonString){
		if(callBack!=null){
			callBack.successCallBack();
		}
		TpoWraper wraper=JSONObject.parseObject(jsonString, TpoWraper.class);
		ArrayList<TpoBean> forecastBean=null;
		if(wraper!=null){
			if(wraper.isHasUpdate()){
				saveUtils.saveObject(wraper, ConstantGloble.tpoJsonFile);
				forecastBean=wraper.getTaks();
			}else if(tpoWraper!=null){
				tpoWraper.setUpdateTime(wraper.getUpdateTime());
				saveUtils.saveObject(tpoWraper, ConstantGloble.tpoJsonFile);
				forecastBean=tpoWraper.getTaks();
			}
		}

		Intent intent = new Intent(mContext, TpoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", forecastBean);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		

	}
	/**
	 * Like getTpoQuestion, GoldSpokenActivity is started whether or not a list was found.
	 */
	public void getGoldQuestion(String jsonString){
		if(callBack!=null){
			callBack.successCallBack();
		}
		GoldWraper wraper=JSONObject.parseObject(jsonString, GoldWraper.class);
		ArrayList<QuestionBean> forecastBean=null;
		if(wraper!=null){
			if(wraper.isHasUpdate()){
				saveUtils.saveObject(wraper, ConstantGloble.goldJsonFile);
				forecastBean=wraper.getQuestions();
			}else if(goldWraper!=null){
				goldWraper.setUpdateTime(wraper.getUpdateTime());
				saveUtils.saveObject(goldWraper, ConstantGloble.goldJsonFile);
				forecastBean=goldWraper.getQuestions();
			}

		}

		Intent intent = new Intent(mContext, GoldSpokenActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", forecastBean);
		intent.putExtras(bundle);
		mContext.startActivity(intent);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(callBack!=null){
			callBack.failureCallBack();
		}
	}

	@Override
	public void onResponse(JSONObject response, String executeMethod,
			boolean dialogFlag) {
		try {
			String results = "";
			SpokenLoger.e(this.getClass().getName(), response.toString());
			String status = response.getString("state");
			// Any state other than "1", including a missing one, takes the error path.
			if ("1".equals(status)) {
				// Without "content" the results string stays empty and the handler is still called
				// with it.
				if(response.get("content")!=null){
					results = (response.get("content")).toString();
					SpokenLoger.i(this.getClass().getName(), response.get("content").toString());
				}
				Class c = this.getClass();
				// getMethod finds only public methods taking exactly one String, which is why the
				// handlers are public; an unknown name throws NoSuchMethodException and ends in
				// the catch below.
				Method m = c.getMethod(executeMethod, new Class[] { String.class });
				m.invoke(this, new Object[] { results });
			}else{
				SpokenLoger.i("http", response.getString("tips"));
				onErrorResponse(null);
			}
		} catch (Exception e) {
			if(callBack!=null){
				callBack.failureCallBack();
			}
			e.printStackTrace();
		}
	}

}
