/*
 * Static request helpers for spoken practice: question lists with incremental update, model
 * answers and rankings, correction results, teacher choice, recording upload and syncing. Public
 * list and result calls go through the plain client with no headers. Calls tied to the user add a
 * token header from UserDataInfo.token, read at call time. upLoadAudio only pushes a local file,
 * while syncUpLoadPath and syncPayAudio each post an audio URL and metadata as JSON.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.upyun.UploadTask;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.jalrodex.tpo.Utils;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestSpoken {

	public static void getSpokenJJ(long time, AsyncHttpResponseHandler responseHandler) {
		StringBuffer sb = new StringBuffer(Constants.GET_SPOKEN_JJ);
		sb.append("?checkUpdate=true");
		// -1 means no previous update: getSpokenJJ(-1, h) asks for GET_SPOKEN_JJ?checkUpdate=true,
		// while time 1500 adds &lastUpdateTime=1500.
		if(time != -1){
			sb.append("&lastUpdateTime=").append(time);
		}
		HttpTools.getClient().get(sb.toString(), responseHandler);
	}
	
	public static void getTpoSpoken(long lastTime,AsyncHttpResponseHandler responseHandler){
		
		StringBuffer sb = new StringBuffer(Constants.GET_SPOKEN_TPO);
		sb.append("?checkUpdate=true");
		// Same -1 rule as getSpokenJJ, applied to the TPO list URL.
		if(lastTime != -1){
			sb.append("&lastUpdateTime=").append(lastTime);
		}
		HttpTools.getClient().get(sb.toString(), responseHandler);
	}
	
	public static void getGoldSpoken(AsyncHttpResponseHandler responseHandler){
		StringBuilder sb = new StringBuilder(Constants.GET_GOLD_SPOKEN);
		// No timestamp is ever sent here; checkUpdate=true is the only parameter.
		sb.append("?checkUpdate=true");
		HttpTools.getClient().get(sb.toString(), responseHandler);
	}
	
	/**
	 * 
	 * @param uuid  听、读posid
	 */
	public static void getJJCorrect(Context context, String uuid,
			AsyncHttpResponseHandler responseHandler) {
		Header[] headers = new BasicHeader[1];
		headers[0] = new BasicHeader("token", UserDataInfo.token);
		RequestParams rq = new RequestParams();
		// uuid goes as a RequestParams query parameter, together with the token header.
		rq.add("uuid", uuid);
		HttpTools.getClient().get(context, Constants.GET_SPOKEN_PG, headers,
				rq, responseHandler);
	}
	
	public static void getTCorrect(Context context , int questionId , AsyncHttpResponseHandler responseHandler){
		Header[] headers = new BasicHeader[1];
		headers[0] = new BasicHeader("token", UserDataInfo.token);
		StringBuilder sb = new StringBuilder(Constants.GET_MYAUDIO_LIST);
		// questionId 7 gives GET_MYAUDIO_LIST?questionId=7, the same list URL that
		// RequestPersonalCenterInfo uses unfiltered.
		sb.append("?questionId=").append(questionId);
		HttpTools.getClient().get(context , sb.toString() , headers , null , responseHandler);
	}
	
	/**
	 * top排行榜
	 */
	public static void getRecordRank(String questionNo , int pageNum , AsyncHttpResponseHandler responseHandler){
		StringBuffer sb = new StringBuffer(Constants.GET_HIGH_SCORE);
		// Page size is fixed at 20: questionNo A1 and pageNum 2 give
		// ?questionNum=A1&pageNum=2&pageSize=20; questionNo is appended as given, without URL
		// encoding.
		sb.append("?questionNum=").append(questionNo).append("&pageNum=").append(pageNum)
		.append("&pageSize=").append(20);
		HttpTools.getClient().get(sb.toString(), responseHandler);
	}
	
	/**
	 * 获取参照答案
	 */
	public static void getAnswerModel(String questionNo , AsyncHttpResponseHandler responseHandler){
		StringBuilder sb = new StringBuilder(Constants.GET_MODEL);
		sb.append("?questionNum=").append(questionNo);
		HttpTools.getClient().get(sb.toString(), responseHandler);
	}
	
	/**
	 * 上传录音文件到又拍云
	 * @param localPath				本地录音文件路径
	 * @param syncLocalPath			同步服务器时返回的地址
	 * @param progressListener		进度
	 * @param completeListener		完成
	 */
	public static void upLoadAudio(String localPath, String syncLocalPath , ProgressListener progressListener , CompleteListener completeListener){
		File file = new File(localPath);
		// The method returns nothing, so progress and outcome reach the caller only through the
		// listeners handed to the task.
		UploadTask task = new UploadTask(file, syncLocalPath, progressListener, completeListener);
		task.execute();
	}
	
	/**
	 * 同步服务器
	 */
	public static void syncUpLoadPath(Context context , String paper_id , String posid , String recordType,
			int audioLength , String audioUrl , AsyncHttpResponseHandler responseHandler ){
		Header[] headers = new BasicHeader[1];
		headers[0] = new BasicHeader("token", UserDataInfo.token);
		String contentType = "application/json";
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			// Parameter names map to different keys: paper_id becomes questionNum, posid becomes
			// uuid and audioLength becomes length.
			jObject.put("questionNum", paper_id);
			jObject.put("uuid", posid);
			jObject.put("recordType", recordType);
			jObject.put("length", audioLength);
			jObject.put("audioUrl", audioUrl);
			
			String content = jObject.toString();
			// If JSON building throws, the entity stays null and the post still goes out.
			httpEntity = new StringEntity(content,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpTools.getClient().post(context, Constants.SYNC_UPLOAD_PATH, headers, httpEntity,contentType, responseHandler);
	}
	
	/**
	 * 同步服务器
	 */
	public static void syncPayAudio(Context mContext, String audioURl,
			int audioLength, int questionID, String predictTime,
			AsyncHttpResponseHandler responseHandler) {
		String contentType = "application/json";
		
		Header[] headers = new BasicHeader[1];
		headers[0] = new BasicHeader("token", UserDataInfo.token);
		
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("audioUrl", audioURl);
			jObject.put("audioLength", audioLength);
			jObject.put("questionId", questionID);
			// platform is fixed at 1 and channelId is added only when non-empty, as in
			// RequestLogin.login; predictTime is sent as forecastTime.
			jObject.put("platform", 1);
			String channelId = Utils.getChannelId(mContext);
			if(!channelId.isEmpty()){
				jObject.put("channelId", channelId);
			}
			jObject.put("forecastTime", predictTime);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = Constants.SYNC_PAY_AUDIO;
		HttpTools.getClient().post(mContext, url, headers, httpEntity,
				contentType, responseHandler);
	}

	/**
	 * 重新提交批改
	 */
	public static void reSyncPayAudio(Context mContext, int audioId,
			AsyncHttpResponseHandler responseHandler) {
		// audioId is a path segment: 15 gives RESUBMIT_PAY_AUDIO/15, and the POST carries no
		// headers or body.
		String url = Constants.RESUBMIT_PAY_AUDIO +"/"+ audioId;
		HttpTools.getClient().post(url, responseHandler);
	}

	public static void getCorrectAudioResult(int audioId, AsyncHttpResponseHandler responseHandler) {
		// Same path-segment form as reSyncPayAudio, sent as a GET with no token.
		String url = Constants.GET_AUDIO_RESULT+"/"+audioId;
		HttpTools.getClient().get(url, responseHandler);
	}
	
	/**
	 * 付费口语-请求老师信息
	 */
	public static void getCorrectTeacherById(int audioId,AsyncHttpResponseHandler responseHandler){
		// The id in the path is the audio id, not a teacher id; no headers are sent.
		String url = Constants.CORRECT_TEACHERS+"/"+audioId;
		HttpTools.getClient().get(url, responseHandler);
	}

	public static void chooseTeacher(Context mContext,int audioId,int teacherId,AsyncHttpResponseHandler responseHandler){
		RequestParams rq = new RequestParams();
		// Both ids go as RequestParams on the POST rather than as a JSON body, and no token header
		// is added.
		rq.put("audioId",audioId);
		rq.put("teacherId",teacherId);
		HttpTools.getClient().post(mContext, Constants.CHOOSE_TEACHER ,rq,responseHandler);
	}
}
