/*
 * Issues the asynchronous group calls of the chat feature: listing groups, members and teachers,
 * joining, creating groups, removing members, and reading or creating teacher and student
 * relationships. One shared instance holds a single AsyncHttpClient and the context from the first
 * getInstance call. Each method returns at once and hands the reply to the caller's handler; POST
 * calls send a UTF-8 JSON body, and GET calls carry ids in the path or query.
 */
package com.jalrodex.tpo.chat.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.config.Urls;
import com.jalrodex.tpo.chat.utils.ChatLog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestGroup {

    /**
     * Created on first use and kept in a static field, so it holds the context from that first
     * call.
     */
    private static RequestGroup instance;
    private AsyncHttpClient client;
    private Context context;

    private RequestGroup(Context context) {
        this.context = context;
        client = new AsyncHttpClient();
    }

    /**
     * Synchronized so two threads cannot both create an instance; the context argument matters
     * only on the first call, and later calls get the existing object whatever context they pass.
     */
    public synchronized static RequestGroup getInstance(Context context) {
        if (null == instance) {
            instance = new RequestGroup(context);
        }
        return instance;
    }

    public void getGroupList(int id, AsyncHttpResponseHandler responseHandler) {
        // The organization id goes in the query string, e.g. id 7 gives GROUPS followed by
        // ?organizationId=7.
        String url = Urls.GROUPS + "?organizationId=" + id;
        client.get(context, url, responseHandler);
    }

    public void getGroupMember(int groupId, AsyncHttpResponseHandler responseHandler) {
        // The group id is a path segment: group 12 yields HOST + "group/12/users", which relies on
        // HOST ending with a slash.
        String url = Urls.HOST + "group/" + groupId + "/users";
        client.get(url, responseHandler);
    }

    public void getTeacherMember(int groupId, AsyncHttpResponseHandler responseHandler) {
        // Reads the token from the "com.jalrodex.tpo.chat" preferences under teacherToken. It is
        // null if nothing was stored.
        SharedPreferences spf = context.getSharedPreferences(Constants.PREFS_NAME,
                Context.MODE_PRIVATE);
        String token = spf.getString("teacherToken", null);
        // Headers ask for JSON and carry the stored token; the null passed to get stands for
        // request params, so no query parameters are added.
        Header[] headers = new Header[] {
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("token", token) };
        client.get(context, Urls.GET_TEACHER_LIST, headers, null, responseHandler);
    }

    public void joinGroup(int userId, int groupId, AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonObj = null;
        HttpEntity entity = null;
        String contentType = "application/json";
        try {
            jsonObj = new JSONObject();
            jsonObj.put("userId", userId);
            jsonObj.put("groupId", groupId);

            entity = new StringEntity(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(context, Urls.JOIN, entity, contentType, responseHandler);
    }

    public void getRelationShip(int organizationId, int userId, int groupId,
            AsyncHttpResponseHandler responseHandler) {
        // Yields RELATIONSHIP?teacherId=U&groupId=G for the teacher organization, else
        // ?studentId=U&groupId=G; e.g. a student user 5 in group 3 gives ?studentId=5&groupId=3.
        StringBuffer url = new StringBuffer(Urls.RELATIONSHIP);
        url.append("?");
        // organization 1 marks a teacher
        if (organizationId == Constants.ORGANIZATIONID_TEACHER) {
            url.append("teacherId=" + userId);
        } else {
            url.append("studentId=" + userId);
        }
        url.append("&");
        url.append("groupId=" + groupId);

        client.get(url.toString(), responseHandler);
        ChatLog.v("RequestGroup", "getRelationShip url = " + url.toString());
    }

    /**
     * Overload that fetches every relationship in one group, with no teacher or student filter.
     */
    public void getRelationShip(int groupId, AsyncHttpResponseHandler responseHandler) {
        StringBuffer url = new StringBuffer(Urls.RELATIONSHIP);
        url.append("?");
        url.append("groupId=" + groupId);

        client.get(url.toString(), responseHandler);
        ChatLog.v("RequestGroup", "getRelationShip url = " + url.toString());
    }

    /**
     * Posts teacherId, studentId, sendId and groupId as one JSON object to create a relationship
     * inside the group.
     */
    public void buildRelationShip(int teacherId, int studentId, int sendId, int groupId,
            AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonObj = null;
        HttpEntity entity = null;
        String contentType = "application/json";
        try {
            jsonObj = new JSONObject();
            jsonObj.put("teacherId", teacherId);
            jsonObj.put("studentId", studentId);
            jsonObj.put("sendId", sendId);
            jsonObj.put("groupId", groupId);

            entity = new StringEntity(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, Urls.RELATIONSHIP, entity, contentType, responseHandler);
    }

    public void quitMember(JSONArray jsonArray, int operatorId, int groupId,
            AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonObj = null;
        HttpEntity entity = null;
        String contentType = "application/json";
        try {
            jsonObj = new JSONObject();
            // The ids to remove travel as a JSON array under userIds, next to the group and the
            // operator making the removal.
            jsonObj.put("userIds", jsonArray);
            jsonObj.put("groupId", groupId);
            jsonObj.put("operatorId", operatorId);

            entity = new StringEntity(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, Urls.DELETE, entity, contentType, responseHandler);
    }

    /**
     * Creates a group from its name, organization, type, owner and description, with admin and
     * teacher metadata nested as JSON arrays.
     */
    public void buildChatGroup(String groupName, int organId, int groupType, int ownerId,
            String des, JSONArray adminMetaData, JSONArray teacherMetaData,
            AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonObj = null;
        HttpEntity entity = null;
        String contentType = "application/json";
        try {
            jsonObj = new JSONObject();
            jsonObj.put("name", groupName);
            jsonObj.put("organizationId", organId);
            jsonObj.put("type", groupType);
            jsonObj.put("ownerId", ownerId);
            jsonObj.put("description", des);
            jsonObj.put("adminMetaDatas", adminMetaData);
            jsonObj.put("teacherMetaDatas", teacherMetaData);

            entity = new StringEntity(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, Urls.BUILD_GROUP, entity, contentType, responseHandler);
    }

    public void getMineGroup(int id, AsyncHttpResponseHandler responseHandler) {
        // The user id is a path segment, e.g. id 9 gives MINE_GROUP + "/9".
        String url = Urls.MINE_GROUP + "/" + id;
        client.get(url, responseHandler);
    }
}
