/*
 * Posts the user's word-unlock progress to the service and reports the result through a
 * CallBackInterfaceZdy callback. The JSON body carries planId and groupId from UserDataInfo, and
 * the token header is read from UserDataInfo each time a request is built. On success the reply's
 * flag decides the code passed back, and the returned set, group and word indexes are only logged.
 * A ProgressDialog created once per instance gets a message before the post and is dismissed on
 * start and finish.
 */
package com.jalrodex.tpo.requestData;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestWordInfo {
	/**
	 * Codes passed to the callback: 0 when the reply's flag is SUCCESS, -1 for any other reply and
	 * for an HTTP failure.
	 */
	public static final int SuccessGetUnLock = 0;
	public static final int FailedSaveUnLock = -1;
	public static final String TAG = "RequestUserInfo";
	private Context context;
	private ProgressDialog progress;
	
	public RequestWordInfo(Context context) {
		this.context = context;
		init();
	}

	/**
	 * The dialog is only created when none exists, so calling init again keeps the same dialog.
	 */
	private void init() {
		if (progress == null) {
			progress = new ProgressDialog(context);
		}
	}

	private void saveUnlockProgess(final int unlockSet, final int unlockGroup, final CallBackInterfaceZdy obj) {
		String url = "http://tpo-service.example/service/word/unlockProcess";
		String contentType = "application/json";
		Header[] headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		headers[1] = new BasicHeader("token", UserDataInfo.token);
		String content = null;
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("planId", UserDataInfo.titleIndex);//第几期
			json.put("groupId", UserDataInfo.groupIndex);//第几组
			content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e1) {
			Logger.v(TAG, "Exception content = " + content);
		}
		progress.setMessage("正在提交进度...");
		HttpTools.getClient().post(context, url, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A null body reaches neither callback branch, so the caller gets no result for
				// it.
				if(arg2 != null) {
					String content = new String(arg2);
					try {
						JSONObject json = new JSONObject(content);
						Logger.v(TAG, "saveUnlockProgess content = " + content);
						// The callback runs before the detailed parse below, so a bad progress
						// field cannot change the reported code; a missing flag reads as an empty
						// string and gives -1.
						obj.callBack("SUCCESS".equals(json.optString("flag")) ? SuccessGetUnLock : FailedSaveUnLock);
						if (json.has("flag") && !json.isNull("flag")) {
							if(json.getString("flag").equals("SUCCESS")) {
								String setIndex = json.getString("unlock_progress_set");
								String groupIndex = json.getString("unlock_progress_group");
								String wordIndex = json.getString("unlock_progress_word");
								// cap the reported group index at 9
								groupIndex = "" + Math.min(Integer.parseInt(groupIndex), 9);
								// For example a reply group of 12 is logged as 9 while 4 stays 4;
								// a non-numeric group throws NumberFormatException, caught below
								// after the callback has already run.
								Logger.v(TAG, "上传进度成功,第" +  setIndex +
										"套题第" + groupIndex + "组第" + wordIndex + "个单词" + "   userId = " + UserDataInfo.userId);
							}
						}
					} catch (Exception e) {
						Logger.v(TAG, "saveUnlockProgess e = " + e);
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.v(TAG, "saveUnlockProgess onFailure arg0 = " + arg0);
				// Every HTTP failure reports -1, whatever status arrives in arg0.
				obj.callBack(FailedSaveUnLock);
			}
			@Override
			public void onStart() {
				super.onStart();
				progress.dismiss();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				progress.dismiss();
			}
		});
	}
}
