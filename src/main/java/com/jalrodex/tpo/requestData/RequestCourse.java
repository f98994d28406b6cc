/*
 * Builds the two HTTP calls that sync a class's courses: a GET of the class's courses and a POST
 * of scores held only on the device. Both calls send a JSON Accept header and the current user
 * token from UserDataInfo, and pass the response straight to the caller's handler. The POST body
 * comes from checkLocalScore, which picks out local gates inside local courses.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步课程相关数据
 */
public class RequestCourse {
	private static final String TAG = RequestCourse.class.getSimpleName();
	
	/**
	 * Puts the class id between slashes after the base URL, so classId 7 gives GETALLCLASS +
	 * "/7/courses"; no query parameters or body are sent.
	 */
	public static void getCourseData(Context context, int classId, AsyncHttpResponseHandler resHandler) {
		StringBuilder url = new StringBuilder(Constants.GETALLCLASS);
		url.append("/").append(classId).append("/courses");
		Header[] headers = new BasicHeader[] {
			new BasicHeader("Accept", "application/json"),
			new BasicHeader("token", UserDataInfo.token)
		};
		HttpTools.getClient().get(context, url.toString(), headers, null, resHandler);
	}
	
	/**
	 * The body has the form {"scores":[...],"model":1,"classId":...}. The scores array may be
	 * empty when nothing is flagged local, and the request is still sent.
	 */
	public static void submitLocalScore(Context context, int classId, ArrayList<CourseInfo> courseListDatas, 
			AsyncHttpResponseHandler resHandler) {
		String typeSubmit = "application/json";
		Header[] headers = new BasicHeader[] {
			new BasicHeader("Accept", "application/json"),
			new BasicHeader("token", UserDataInfo.token)		
		};
		HttpEntity entity = null;
		try {
			JSONObject jsonObj = new JSONObject();
			JSONArray scoreArray = new JSONArray();
			// 检查是否有本地成绩
			scoreArray = checkLocalScore(scoreArray, courseListDatas);
			jsonObj.put("scores", scoreArray);
			jsonObj.put("model", 1);
			jsonObj.put("classId", classId);
			
			String sendString = jsonObj.toString();
			entity = new StringEntity(sendString, "UTF-8");
			
		} catch (Exception e) {
			// If building the JSON or the entity throws, the error is only logged and the post
			// below still runs, with entity left null.
			Logger.v(TAG, "Post the score of gate failed: " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.SUBMITSCORE, headers, entity, typeSubmit, resHandler);
	}
	
	/**
	 * Appends one {score, gateId, courseId} object for each gate whose getIslocal() is 1, looking
	 * only inside courses whose getIsLocal() is 1, so a local gate in a non-local course is
	 * skipped. Returns the same array it was given.
	 */
	private static JSONArray checkLocalScore(JSONArray array, ArrayList<CourseInfo> courseListDatas) {
		try {
			if (!courseListDatas.isEmpty()) {
				for (CourseInfo courseInfo : courseListDatas) {
					if (courseInfo.getIsLocal() == 1) {
						ArrayList<GateInfo> gateInfos = courseInfo.getGates();
						for (GateInfo gateInfo : gateInfos) {
							if (gateInfo.getIslocal() == 1) {
								JSONObject object = new JSONObject();
								object.put("score", gateInfo.getScore());
								object.put("gateId", gateInfo.getGateId());
								object.put("courseId", gateInfo.getCourseId());
								array.put(object);
							}
						}
					}
				}
			}
			Logger.i(TAG, "Will submit score:" + array.toString());
		} catch (JSONException e) {
			// A JSONException stops the walk early; objects added before it stay in the returned
			// array.
			e.printStackTrace();
		}
		return array;
	}
}
