/*
 * Static helpers for the correction service: each builds a URL or a JSON body and passes it, with
 * the caller's handler, to the shared HttpTools client. Lookups append an id to a Constants
 * endpoint, either as a path segment or as a query parameter. Choosing a teacher and submitting an
 * appraisal send a UTF-8 JSON body, and grab and the appraisal also send the static
 * UserDataInfo.token as a "token" header. Nothing is parsed here, and each response goes to the
 * caller's handler.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestCorrect
{

    /**
     * 获取批改结果
     *
     * @param audioId
     * @param callBack
     */
    public static void getCorrectAudioResult(int audioId, AsyncHttpResponseHandler callBack)
    {
        // The id becomes a path segment: audioId 42 requests GET_AUDIO_RESULT + "/42".
        String url = Constants.GET_AUDIO_RESULT + "/" + audioId;
        HttpTools.getClient().get(url, callBack);
    }

    /**
     * 按题目获取老师
     *
     * @param audioId
     * @param callBack
     */
    public static void getCorrectTeacherById(int audioId, AsyncHttpResponseHandler callBack)
    {
        // The id goes in the query string: audioId 42 requests CORRECT_TEACHERS + "?audioId=42".
        String url = Constants.CORRECT_TEACHERS + "?audioId=" + audioId;
        HttpTools.getClient().get(url, callBack);
    }

    /**
     * 选择老师
     *
     * @param context
     * @param audioId
     * @param teacherId
     * @param callBack
     */
    public static void chooseTeacher(Context context, int audioId, int teacherId,
                                     AsyncHttpResponseHandler callBack)
    {
        StringEntity entity = null;
        String contentType = "application/json";
        try
        {
            // The body has the shape {"audioId":42,"teacherId":7}, posted as application/json
            // without a token header.
            JSONObject json = new JSONObject();
            json.put("audioId", audioId);
            json.put("teacherId", teacherId);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        HttpTools.getClient().post(context, Constants.CHOOSE_TEACHER, entity, contentType,
                callBack);
    }

    /**
     * 获取问题详情
     *
     * @param questionId 问题id
     * @param callBack
     */
    public static void getQuestionById(int questionId, AsyncHttpResponseHandler callBack)
    {
        String url = Constants.GET_QUESTION + "/" + questionId;
        HttpTools.getClient().get(url, callBack);
    }

    /**
     * 抢单
     *
     * @param context
     * @param callBack
     */
    public static void grab(Context context, AsyncHttpResponseHandler callBack)
    {
        // UserDataInfo.token is read at call time, so it reflects whatever login or logout set
        // last.
        Header[] headers = new BasicHeader[]{
                new BasicHeader("token", UserDataInfo.token)};
        HttpTools.getClient().get(context, Constants.GRAB, headers, null, callBack);
    }
    
    /**
     * 提交评价
     *
     * @param context
     * @param callBack
     */
    public static void submitAppraise(Context context, int answerId, float speedScore,float helpScore,float carefulScore,float wholeScore,
    		String comment,
                                     AsyncHttpResponseHandler callBack)
    {
        Header[] headers = new BasicHeader[]{
                new BasicHeader("token", UserDataInfo.token)};
        StringEntity entity = null;
        String contentType = "application/json";
        try
        {
            JSONObject json = new JSONObject();
            json.put("answerId", answerId);
            json.put("scoreSpeed", speedScore);
            json.put("scoreCareful", carefulScore);
            json.put("scoreHelp", helpScore);
            json.put("scoreWhole", wholeScore);
            // scoreFinal carries the same value as scoreWhole: a wholeScore of 4.5 sends 4.5 in
            // both fields.
            json.put("scoreFinal", wholeScore);
            json.put("comment", comment);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        HttpTools.getClient().post(context, Constants.SUBMIT_APPRAISE, headers, entity, contentType, callBack);
    }

    /**
     * 获取老师的评价反馈（第一页）
     *
     * @param callBack
     */
    public static void getFeedbackById(int teacherId, AsyncHttpResponseHandler callBack)
    {
        // Always asks for page 1: teacher 7 requests GET_FEEDBACK + "?teacherId=7&currentPage=1".
        String url = Constants.GET_FEEDBACK + "?teacherId=" + teacherId +
                "&currentPage=" + 1;
        HttpTools.getClient().get(url, callBack);
    }

    /**
     * 获取教师信息
     *
     * @param teacherId
     * @param callBack
     */
    public static void getTeacherInfo(int teacherId, AsyncHttpResponseHandler callBack)
    {
        String url = Constants.GET_TEACHERINFO + "?teacherId=" + teacherId;
        HttpTools.getClient().get(url, callBack);
    }

    /**
     * 获取反馈详情
     *
     * @param audioId
     * @param callBack
     */
    public static void getFBDetail(int audioId, AsyncHttpResponseHandler callBack)
    {
        // The audioId argument is sent under the query name answerId.
        String url = Constants.GET_FB_DETAIL + "?answerId=" + audioId;
        HttpTools.getClient().get(url, callBack);
    }
}
