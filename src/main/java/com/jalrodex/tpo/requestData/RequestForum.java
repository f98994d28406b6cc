/*
 * Singleton client for forum endpoints: topic lists, posting and replying, stores, teacher
 * follows, sharing and user lookups. Every request goes through the shared HttpTools client with
 * an Accept JSON header and a "token" header. init builds that header pair and falls back to the
 * token saved in preferences when UserDataInfo.token is null. getInstance reruns init on every
 * call, so a token changed by login or logout reaches requests made through a fresh getInstance
 * call. Bodies, where sent, are UTF-8 JSON, and responses go to the caller's handler unparsed.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestForum {
    /**
     * Created once; its context is the one passed to the first getInstance call.
     */
    private static RequestForum mInstance;
    public static final String TAG = "RequestForum";
    private Context context;
    /**
     * Values for getAllFloor's type: TYPE_FLOOR lists a topic's posts and TYPE_REPLY a post's
     * children; any other value leaves the URL empty.
     */
    public static final int TYPE_FLOOR = 1;
    public static final int TYPE_REPLY = 2;
    /**
     * Shared by most requests and replaced by init, so a request carries the token current at the
     * last getInstance or getTypeAllPosts call.
     */
    private Header[] headers;

    private RequestForum(Context context) {
        this.context = context;
        init();
    }

    /**
     * 初始化header（token为null时从本地读取）
     */
    private void init() {
        // A new array is built each time, so a request that already holds the old array keeps its
        // headers.
        headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        // A null UserDataInfo.token is filled from preferences and written back to the static
        // field, which RequestCorrect also reads.
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
    }

    public static synchronized RequestForum getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestForum(context);
        }
        // init runs on every call, not only the first, so the headers follow token changes.
        mInstance.init();
        return mInstance;
    }

    /**
     * 获取我的帖子
     */
    public void getMinePosts(AsyncHttpResponseHandler responseHandler) {
        // Builds its own headers instead of using the field, so this request always carries the
        // token current at call time.
        Header[] headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);

        HttpTools.getClient().get(context, Constants.MINE_POSTS, headers, null, responseHandler);
    }

    /**
     * 发贴
     */
    public void post(String title, String content, AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;
        String contentType = "application/json";
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("content", content);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpTools.getClient().post(context, Constants.POST, headers, entity, contentType, responseHandler);
    }

    /**
     * 获取帖子列表
     *
     * @param topicId
     */
    public void getAllPosts(int topicId, AsyncHttpResponseHandler responseHandler) {

        // Fixed at 20 items per page, with no page parameter.
        String url = Constants.ALL_POSTS + "?topicId=" + topicId + "&itemsPerPage=" + 20;
        HttpTools.getClient().get(context, url, headers, null, responseHandler);
    }

    /**
     * 获取帖子类型列表
     *
     * @param topicId
     * @param type
     */
    public void getTypeAllPosts(int topicId, int type, AsyncHttpResponseHandler responseHandler) {
        // Headers are refreshed first. Type 0 means all posts, and any other type is appended to
        // TYPE_POSTS: type 3 with topic 9 gives TYPE_POSTS + "3?topicId=9&itemsPerPage=20".
        init();
        String url;
        if (type == 0) {
            url = Constants.ALL_POSTS + "?topicId=" + topicId + "&itemsPerPage=" + 20;
        } else {
            url = Constants.TYPE_POSTS + type + "?topicId=" + topicId + "&itemsPerPage=" + 20;
        }
        HttpTools.getClient().get(context, url, headers, null, responseHandler);
    }


    /**
     * 获取一贴的回复列表
     *
     * @param type
     * @param postId
     * @param start
     * @param itemsPerPage
     * @param responseHandler
     */
    public void getAllFloor(int type, int postId, int start, int itemsPerPage, AsyncHttpResponseHandler responseHandler) {
        String url = "";
        RequestParams params = new RequestParams();
        switch (type) {
            case TYPE_FLOOR:
                // Floor lists ignore itemsPerPage and always ask for 20; reply lists use the
                // caller's value.
                url = Constants.ALL_POSTS + "/" + postId + "/posts";
                params.put("topicId", postId);
                params.put("itemsPerPage", 20);
                break;
            case TYPE_REPLY:
                url = Constants.REPLYS + "/" + postId + "/children";
                params.put("postId", postId);
                params.put("itemsPerPage", itemsPerPage);
                break;
            default:
                break;
        }
        // page is added for every type: TYPE_REPLY with postId 5, start 2 and itemsPerPage 10
        // requests REPLYS + "/5/children" with postId=5, itemsPerPage=10 and page=2.
        params.put("page", start);
        HttpTools.getClient().get(context, url, headers, params, responseHandler);
    }

    /**
     * 提交回复
     *
     * @param tpoicId
     * @param parentId
     * @param content
     * @param responseHandler
     */
    public void submitReply(int tpoicId, int parentId, String content, AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;
        String contentType = "application/json";
        try {
            // The body has the shape {"topicId":…,"parentId":…,"content":…} and is posted with the
            // shared headers.
            JSONObject json = new JSONObject();
            json.put("topicId", tpoicId);
            json.put("parentId", parentId);
            json.put("content", content);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpTools.getClient().post(context, Constants.REPLY, headers, entity, contentType, responseHandler);
    }

    /**
     * 获取我的收藏
     *
     * @param responseHandler
     */
    public void getMyStore(AsyncHttpResponseHandler responseHandler) {
        HttpTools.getClient().get(context, Constants.MINE_STORE, headers, null, responseHandler);
    }

    /**
     * 添加收藏
     *
     * @param tpoicId
     * @param responseHandler
     */
    public void addMyStore(int tpoicId, AsyncHttpResponseHandler responseHandler) {
        // Store, cancelStore and share each post to a path under ALL_POSTS with no body; only the
        // URL and the headers carry data.
        String url = Constants.ALL_POSTS + "/" + tpoicId + "/store";
        StringEntity entity = null;
        String contentType = "application/json";
        HttpTools.getClient().post(context, url, headers, entity, contentType, responseHandler);
    }

    /**
     * 取消收藏
     *
     * @param tpoicId
     * @param responseHandler
     */
    public void cancelMyStore(int tpoicId, AsyncHttpResponseHandler responseHandler) {
        String url = Constants.ALL_POSTS + "/" + tpoicId + "/cancelStore";
        StringEntity entity = null;
        String contentType = "application/json";
        HttpTools.getClient().post(context, url, headers, entity, contentType, responseHandler);
    }

    /**
     * 获取老师信息
     *
     * @param teacherId
     * @param responseHandler
     */
    public void getTeacherInfo(int teacherId, AsyncHttpResponseHandler responseHandler) {
        // teacherId is joined to TEACHER_INFO with no separator, so any "/" has to be part of the
        // constant: id 12 gives TEACHER_INFO + "12".
        HttpTools.getClient().get(context, Constants.TEACHER_INFO + teacherId, headers, null, responseHandler);
    }

    /**
     * 添加老师关注
     *
     * @param teacherId
     * @param responseHandler
     */
    public void AddTeacherWatch(int teacherId, AsyncHttpResponseHandler responseHandler) {
        // Same direct concatenation as getTeacherInfo, posted with no body.
        String url = Constants.WATCH_TEACHER + teacherId;
        StringEntity entity = null;
        String contentType = "application/json";
        HttpTools.getClient().post(context, url, headers, entity, contentType, responseHandler);
    }

    /**
     * 分享帖子
     *
     * @param topicId
     * @param responseHandler
     */
    public void share(int topicId, AsyncHttpResponseHandler responseHandler) {
        String url = Constants.ALL_POSTS + "/" + topicId + "/share";
        StringEntity entity = null;
        String contentType = "application/json";
        HttpTools.getClient().post(context, url, headers, entity, contentType, responseHandler);
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param responseHandler
     */
    public void getUserInfo(int userId, AsyncHttpResponseHandler responseHandler) {
        // userId is joined to USERINFO directly, in the same way as the teacher lookups.
        HttpTools.getClient().get(context, Constants.USERINFO + userId, headers, null, responseHandler);
    }
}
