/*
 * Tracks listening and recording time for a signed-in user and syncs it with the server. Callers
 * add seconds to two static counters. saveListenRecordTime turns those counters into increment
 * rows in a local cache and zeroes them. postListenRecordTime uploads the rows and, on success,
 * clears them and replaces the seven-day cache with the reply. The check methods merge the
 * seven-day cache with increments not yet uploaded, so totals include unsent time. Counting,
 * saving and network calls do nothing unless UserDataInfo.userId is set and differs from
 * Constants.DeviceIMEI.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ListenRecordIncrementDao;
import com.jalrodex.tpo.data.database.ListenRecordSevenDayDao;
import com.jalrodex.tpo.entiy.ListenRecordIncrementInfo;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;
import com.jalrodex.tpo.net.parse.ListenRecordParse;
import com.jalrodex.tpo.requestData.RequestLinstenRecord;
import com.jalrodex.tpo.view.callback.ListenRecordFinishListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListenRecordStatistics {
	
	private static String TAG = "ListenRecordStatistics";
	
	/**
	 * A single shared listener for both the upload and the fetch. Setting a new one replaces the
	 * old, and null silences the callbacks.
	 */
	private static ListenRecordFinishListener mListener;
	
	/**
	 * Seconds counted since the last save. They only grow until saveListenRecordTime writes them
	 * out and resets them to 0.
	 */
	public static double listenSecTime;// 秒为单位
	public static double recordSecTime;// 秒为单位

	/**
	 * Type codes stored in increment rows and matched against seven-day rows. Listening and
	 * recording are kept apart in every sum by these values.
	 */
	public static int LISTEN = 1;
	public static int RECORD = 2;
	
	
	/**
	 * Ignores zero or negative durations. Calls made while the user check fails are dropped, not
	 * held for later.
	 */
	public static void countListenTime(double secTime) {
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			Logger.v(TAG, "secTime = " + secTime);
			if (secTime <= 0) {
				return;
			}
			listenSecTime = listenSecTime + secTime;
		}
	}

	/**
	 * Same rules as countListenTime, applied to recording seconds.
	 */
	public static void countRecordTime(double secTime) {
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			if (secTime <= 0) {
				return;
			}
			recordSecTime = recordSecTime + secTime;
		}
	}
	
	/**
	 * Each counter above 0 becomes one increment row stamped with the same current date and
	 * timestamp, then is reset. A second call right after therefore writes nothing. Without the
	 * cache DAO both counters keep their values for a later save. Example: listen 42.5 and record
	 * 0 saves one LISTEN row of 42.5 seconds.
	 */
	public static void saveListenRecordTime(Context context){
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			ListenRecordIncrementDao lrIncrementDao = (ListenRecordIncrementDao)CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT);
			if(lrIncrementDao != null){
				String date = TimeTools.getNowDate();
				long timeStamp = TimeTools.getTimeStamp();
				
				if(listenSecTime > 0){
					ListenRecordIncrementInfo info_listen = new ListenRecordIncrementInfo();
					info_listen.setDate(date);
					info_listen.setTimeStamp(timeStamp);
					info_listen.setSecTime(listenSecTime);
					info_listen.setType(LISTEN);
					lrIncrementDao.insert(info_listen);
	
					listenSecTime = 0;
				}
				if(recordSecTime > 0){
					ListenRecordIncrementInfo info_record = new ListenRecordIncrementInfo();
					info_record.setDate(date);
					info_record.setTimeStamp(timeStamp);
					info_record.setSecTime(recordSecTime);
					info_record.setType(RECORD);
					lrIncrementDao.insert(info_record);
					
					recordSecTime = 0;
				}
			}
		}
	}
	
	/**
	 * Clears every stored increment. It is called after a successful upload so the same seconds
	 * are not sent again.
	 */
	public static void deleteListenRecordIncrementDao(Context context){
		ListenRecordIncrementDao lrIncrementDao = (ListenRecordIncrementDao)CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT);
		if(lrIncrementDao != null){
			lrIncrementDao.delete();
		}
	}
	
	/**
	 * Clears the cached seven-day rows; nothing happens when the DAO is unavailable.
	 */
	public static void deleteListenRecordSevenDayDao(Context context){
		ListenRecordSevenDayDao lrDao = (ListenRecordSevenDayDao)CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.LISTENRECORDSEVENDAY);
		if(lrDao != null){
			lrDao.delete();
		}
	}

	/*
	 * Uploads the stored increments; on success, unless logging out,
	 * clears them and replaces the seven-day cache with the server's reply.
	 */
	public static void postListenRecordTime(final Context context, final boolean isLogOut) {
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			ListenRecordIncrementDao lrIncrementDao = (ListenRecordIncrementDao)CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT);
			if(lrIncrementDao != null){
				ArrayList<ListenRecordIncrementInfo> lrIncrementList = lrIncrementDao.queryAll();
				// With nothing to upload, the listener is still told the post finished, as
				// onFinish does after a real request.
				if(lrIncrementList == null || lrIncrementList.size() < 1){
					if (mListener != null) {
						mListener.onPostListenRecordFinish();
					}
					return;
				}
				RequestLinstenRecord.getInstance(context).postListenRecordTime(postArray(lrIncrementList),new AsyncHttpResponseHandler() {
							
					@Override
					public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
						String json = new String(arg2);
						Logger.v(TAG, "postListenRecordTime  onSuccess content = " + json);
						// On logout the increments are kept and the seven-day cache is left alone;
						// only the listener is notified, from onFinish.
						if (!isLogOut) {
							deleteListenRecordIncrementDao(context);
							ArrayList<ListenRecordSevenDayInfo> lrSevenList = ListenRecordParse.parseInfo(json);
							// The increments are already cleared at this point. An empty parsed
							// list keeps the old seven-day rows rather than clearing them.
							if (!lrSevenList.isEmpty()) {
								ListenRecordSevenDayDao lrDao = (ListenRecordSevenDayDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.LISTENRECORDSEVENDAY);
								lrDao.delete();
								lrDao.insert(lrSevenList);
							}
						}
					}
				
					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
						Logger.v(TAG, "getTaskInfo  onFailure arg3 = " + arg3);
					}
						
					@Override
					public void onFinish() {
						super.onFinish();
						if (mListener != null) {
							mListener.onPostListenRecordFinish();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Replaces the seven-day cache with the server's rows only when the parsed list is non-empty;
	 * a failure only logs. onGetListenRecordFinish fires from onFinish either way. It does not
	 * fire when the user check fails, since no request is made.
	 */
	public static void getListenRecordTime(final Context context) {
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			RequestLinstenRecord.getInstance(context).getListenRecordTime(new AsyncHttpResponseHandler() {
					
				@Override
				public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
					String json = new String(arg2);
					ArrayList<ListenRecordSevenDayInfo> listenList = ListenRecordParse.parseInfo(json);
					if (!listenList.isEmpty()) {
						ListenRecordSevenDayDao lrDao = (ListenRecordSevenDayDao)CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.LISTENRECORDSEVENDAY);
						lrDao.delete();
						lrDao.insert(listenList);
						Logger.v(TAG, "getListenRecordTime  onSuccess content = " + json);
					}
				}
					
				@Override
				public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
					Logger.v(TAG, "getTaskInfo  onFailure arg3 = " + arg3);
				}
					
				@Override
				public void onFinish() {
					super.onFinish();
					if (mListener != null) {
						mListener.onGetListenRecordFinish();
					}
				}
			});	
		}
	}
	
	/**
	 * Each increment becomes {count, type, date} with count truncated to whole seconds, so 12.9
	 * becomes 12. Rows keep the DAO's order and are not merged by date. A JSON error ends the
	 * loop, and the array built so far is still returned.
	 */
	private static JSONArray postArray(ArrayList<ListenRecordIncrementInfo> lrIncrementList){
		JSONArray array = new JSONArray();
		try {
			for(int i = 0; i < lrIncrementList.size(); i++){
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("count", (int)lrIncrementList.get(i).getSecTime());
				jsonObj.put("type", lrIncrementList.get(i).getType());
				jsonObj.put("date", lrIncrementList.get(i).getDate());
				
				array.put(jsonObj);
			}
		} catch (Exception e) {
			Logger.v(TAG, "Exception e = " + e.toString());
		}
		return array;
	}
	
	/**
	 * Adds every unsent LISTEN and RECORD increment to the cached all-time totals, then truncates
	 * to long. For example, a listen total of 100 plus increments 2.4 and 1.3 gives 103.
	 * Increments of any other type are ignored, and nothing is saved back.
	 */
	public static ListenRecordSevenDayInfo checkListenRecordTotal(Context context, ListenRecordSevenDayDao lrSevenDao, ListenRecordIncrementDao lrIncrementDao){
		ListenRecordSevenDayInfo lrSevenTotal = lrSevenDao.queryTotal();
		ArrayList<ListenRecordIncrementInfo> lrIncrementList = lrIncrementDao.queryAll();
		double totalSecListen = 0;
		double totalSecRecord = 0;
		for(int i = 0; i < lrIncrementList.size(); i++){
			if(lrIncrementList.get(i).getType() == LISTEN)
				totalSecListen = totalSecListen + lrIncrementList.get(i).getSecTime();
			else if(lrIncrementList.get(i).getType() == RECORD)
				totalSecRecord = totalSecRecord + lrIncrementList.get(i).getSecTime();
		}
		lrSevenTotal.setListenTotal((long)(lrSevenTotal.getListenTotal() + totalSecListen));
		lrSevenTotal.setRecordTotal((long)(lrSevenTotal.getRecordTotal() + totalSecRecord));
		return lrSevenTotal;
	}
	
	/**
	 * Does the same for today's listening only, then truncates to long. The date test compares
	 * each increment's date string with TimeTools.getNowDate(), so both must use the same format
	 * for today's rows to match.
	 */
	public static ListenRecordSevenDayInfo checkeListenToady(Context context, ListenRecordSevenDayDao lrSevenDao, ListenRecordIncrementDao lrIncrementDao){
		ListenRecordSevenDayInfo lrSevenTotal = lrSevenDao.queryToday();
		ArrayList<ListenRecordIncrementInfo> lrIncrementList = lrIncrementDao.queryAll();
		String date = TimeTools.getNowDate();
		double todaySecListen = 0;
		for(int i = 0; i < lrIncrementList.size(); i++){
			// Every listen row dated today is added.
			if(lrIncrementList.get(i).getDate().equals(date) && lrIncrementList.get(i).getType() == LISTEN){
				todaySecListen = todaySecListen + lrIncrementList.get(i).getSecTime();
			}
		}
		lrSevenTotal.setTodayListenTotal((long)(lrSevenTotal.getTodayListenTotal() + todaySecListen));
		return lrSevenTotal;
	}
	
	public static ArrayList<ListenRecordSevenDayInfo> checkListenRecordCount(Context context, ListenRecordSevenDayDao lrSevenDao, ListenRecordIncrementDao lrIncrementDao){
		ArrayList<ListenRecordSevenDayInfo> lrSevenList = lrSevenDao.queryAll();
		ArrayList<ListenRecordIncrementInfo> lrIncrementList = lrIncrementDao.queryAll();
		String date = TimeTools.getNowDate();
		
		for(int i = 0; i < lrSevenList.size(); i++){
			for(int j = 0; j < lrIncrementList.size(); j++){
				// When the cache has rows, each increment is added to the row with the same date
				// and type. An increment with no matching row adds nothing to any count.
				if(lrSevenList.get(i).getDate().equals(lrIncrementList.get(j).getDate()) && lrSevenList.get(i).getType() == lrIncrementList.get(j).getType()){
					lrSevenList.get(i).setCount((int)(lrSevenList.get(i).getCount() + lrIncrementList.get(j).getSecTime()));
				}
			}
		}
		
		// With no cache, one row is built per date and type, and the seconds of its increments are
		// added to it, each sum truncated to int as above.
		if(lrSevenList.isEmpty()){
			for(int i = 0; i < lrIncrementList.size(); i++){
				ListenRecordSevenDayInfo lrSevenInfo = null;
				for(int j = 0; j < lrSevenList.size(); j++){
					if(lrSevenList.get(j).getDate().equals(lrIncrementList.get(i).getDate()) && lrSevenList.get(j).getType() == lrIncrementList.get(i).getType()){
						lrSevenInfo = lrSevenList.get(j);
					}
				}
				if(lrSevenInfo == null){
					lrSevenInfo = new ListenRecordSevenDayInfo();
					lrSevenInfo.setDate(lrIncrementList.get(i).getDate());
					lrSevenInfo.setType(lrIncrementList.get(i).getType());
					lrSevenList.add(lrSevenInfo);
				}
				lrSevenInfo.setCount((int)(lrSevenInfo.getCount() + lrIncrementList.get(i).getSecTime()));
			}
		}

		// Unsent totals are truncated at every step, not once. Listen increments of 1.5 and 1.5
		// give (int)1.5 = 1, then (int)(1.5 + 1) = 2, not 3.
		int totalIntListen = 0;
		int totalIntRecord = 0;
		for(int i = 0; i < lrIncrementList.size(); i++){
			if(lrIncrementList.get(i).getType() == LISTEN){
				totalIntListen = (int)(lrIncrementList.get(i).getSecTime() + totalIntListen);
					
			}else if(lrIncrementList.get(i).getType() == RECORD){
				totalIntRecord = (int)(lrIncrementList.get(i).getSecTime() + totalIntRecord);
			}
		}
			
		// The same unsent totals are added to every row's all-time totals, so each row carries the
		// combined figure.
		for(int i = 0; i < lrSevenList.size(); i++){
			long total = lrSevenList.get(i).getListenTotal();
			lrSevenList.get(i).setListenTotal(total + totalIntListen);
			lrSevenList.get(i).setRecordTotal(lrSevenList.get(i).getRecordTotal() + totalIntRecord);
				
			// Today's LISTEN row takes its merged count as today's total. The null check covers
			// rows whose date was never set.
			if(lrSevenList.get(i).getDate() != null && lrSevenList.get(i).getDate().equals(date) && lrSevenList.get(i).getType() == LISTEN){
				lrSevenList.get(i).setTodayListenTotal(lrSevenList.get(i).getCount());
			}
		}
		return lrSevenList;
	}
	
	
	/**
	 * Stores the listener used by both the upload and the fetch paths.
	 */
	public static void setOnListenRecordFinishListener(ListenRecordFinishListener l){
		mListener = l;
	}
}
