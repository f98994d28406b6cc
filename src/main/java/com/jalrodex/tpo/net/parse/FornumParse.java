/*
 * Converts forum JSON responses into post, reply and teacher entities. parseAllPosts and
 * parseMyStorePosts differ only in the key of the post array, records or topics. Both hand that
 * array to parsePostList, which parseTeacherInfo also reuses for a teacher's topics. parsePost
 * builds a post's top-level replies from records and calls parseReply to attach the nested replies
 * of each one. Errors are logged and swallowed, so callers receive an empty or partly filled
 * result instead of an exception.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.entiy.TeacherInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FornumParse {

	private static final String TAG = "FornumParse";

	/**
	 * 获取所有帖子列表数据
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<PostInfo> parseAllPosts(String content) {
		ArrayList<PostInfo> posts = new ArrayList<PostInfo>();
		try {
			JSONObject o = new JSONObject(content);
			if (o.has("records")) {
				JSONArray postArray = o.getJSONArray("records");
				// Replaces the initial empty list; if records is missing, that empty list is
				// returned.
				posts = parsePostList(postArray);
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all post list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return posts;
	}

	/**
	 * 获取每个帖子对应的详情数据
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<ReplyInfo> parsePost(String content) {

		ArrayList<ReplyInfo> results = new ArrayList<ReplyInfo>();

		try {
			JSONObject o = new JSONObject(content);
			if (o.has("records")) {
				JSONArray array = o.getJSONArray("records");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ReplyInfo info = new ReplyInfo();

					info.setId(json.optInt("id"));
					info.setUserName(json.optString("userName"));
					// The avatar key feeds userHead here; nested replies built in parseReply do
					// not read it.
					info.setUserHead(json.optString("avatar"));
					info.setPostId(json.optInt("topicId"));
					info.setContent(json.optString("content"));
					info.setCreatAt(json.optLong("createdAt"));
					info.setOwner(json.optBoolean("owner"));
					info.setReplyTotalCount(json.optInt("replyTotalCount"));

					Logger.v(TAG, "info replyTotalCount =  " + info.getReplyTotalCount());
					// Only entries that carry a replies key get a reply list; the others keep
					// whatever ReplyInfo defaults to.
					if (json.has("replies")) {
						parseReply(json, info);
					}
					results.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parsePost e = " + e.toString());
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * 解析回复数据
	 * 
	 * @param obj
	 * @param replyInfo
	 */
	public static void parseReply(JSONObject obj, ReplyInfo replyInfo) {
		ArrayList<ReplyInfo> replys = new ArrayList<ReplyInfo>();
		try {
			JSONArray array = obj.getJSONArray("replies");
			for (int j = 0; j < array.length(); j++) {
				JSONObject json1 = array.getJSONObject(j);
				ReplyInfo info = new ReplyInfo();
				info.setId(json1.optInt("id"));
				info.setUserName(json1.optString("userName"));
				info.setPostId(json1.optInt("topicId"));
				// parentId is read only for nested replies, so top-level entries built in
				// parsePost keep the default.
				info.setParentId(json1.optInt("parentId"));
				info.setContent(json1.optString("content"));
				info.setCreatAt(json1.optLong("createdAt"));
				info.setOwner(json1.optBoolean("owner"));
				replys.add(info);
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parseReply e = " + e.toString());
			e.printStackTrace();
		}
		// This runs after the try block, so the target always receives a list, which is empty or
		// partial if replies could not be fully read.
		replyInfo.setReplys(replys);
	}

	/**
	 * 解析帖子列表
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<PostInfo> parseMyStorePosts(String content) {
		ArrayList<PostInfo> posts = new ArrayList<PostInfo>();
		try {
			JSONObject o = new JSONObject(content);
			if (o.has("topics")) {
				JSONArray postArray = o.getJSONArray("topics");
				posts = parsePostList(postArray);
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all post list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return posts;
	}

	/**
	 * 将数组转换为列表
	 * 
	 * @param postArray
	 * @return
	 */
	public static ArrayList<PostInfo> parsePostList(JSONArray postArray) {
		ArrayList<PostInfo> posts = new ArrayList<PostInfo>();
		// Any Exception is caught, so a malformed element ends the loop and the posts added before
		// it are returned.
		try {
			for (int i = 0; i < postArray.length(); i++) {
				JSONObject postObj = postArray.getJSONObject(i);
				PostInfo post = new PostInfo();
				post.setId(postObj.optInt("id"));
				post.setUserId(postObj.optInt("userId"));
				post.setPosterName(postObj.optString("userName"));
				post.setUserHead(postObj.optString("avatar"));
				post.setPostTitle(postObj.optString("title"));
				post.setPostContent(postObj.optString("content"));
				post.setCreatAt(postObj.optLong("createdAt"));
				post.setTop(postObj.optBoolean("top"));
				post.setPostCount(postObj.optInt("postCount"));
				post.setStoreCount(postObj.optInt("storeCount"));
				// type is set only when present, so PostInfo keeps its own default instead of the
				// 0 that optInt would give.
				if (postObj.has("type")) {
					int type = postObj.optInt("type");
					post.setType(type);
				}
				post.setReadCount(postObj.optInt("readCount"));
				post.setShareCount(postObj.optInt("shareCount"));
				posts.add(post);
			}
		} catch (Exception e) {
			Logger.v(TAG, "parse all post list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return posts;
	}

	/**
	 * 获取老师信息
	 * 
	 * @param content
	 * @return
	 */
	public static TeacherInfo parseTeacherInfo(String content) {
		TeacherInfo info = null;
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("teacher")) {
				// info is created before the required teacher fields are read with get*, which
				// throws on a missing key; the catch then returns this partly filled object rather
				// than null.
				info = new TeacherInfo();
				JSONObject json = obj.getJSONObject("teacher");
				info.setId(json.getInt("id"));
				info.setName(json.getString("name"));
				info.setNickName(json.getString("nickname"));
				info.setAvatar(json.getString("avatar"));
				info.setDescription(json.getString("description"));
				info.setTag(json.getString("tag"));
				// The counters and the watched flag are read from the top-level object, not from
				// teacher, and are left unset when absent.
				if (obj.has("watched"))
					info.setWatched(obj.getBoolean("watched"));
				if (obj.has("fansTotal"))
					info.setFans(obj.getInt("fansTotal"));
				if (obj.has("readTotal"))
					info.setReader(obj.getInt("readTotal"));
				if (obj.has("shareTotal"))
					info.setSharer(obj.getInt("shareTotal"));
				if (obj.has("storeTotal"))
					info.setStorer(obj.getInt("storeTotal"));
				if (obj.has("topics")) {
					JSONArray array = obj.getJSONArray("topics");
					ArrayList<PostInfo> posts = parsePostList(array);
					// Each post's poster name is overwritten with the teacher's nickname,
					// replacing the userName that parsePostList read.
					for (int i = 0; i < posts.size(); i++) {
						posts.get(i).setPosterName(info.getNickName());
					}
					info.setPosts(posts);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parseTeacherInfo failed: e = " + e.toString());
			e.printStackTrace();
		}
		// Null only when the response has no teacher key or is not valid JSON.
		return info;
	}
}
