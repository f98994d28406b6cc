/*
 * Holds one reply to a post and, through replys, the replies beneath it, forming a tree of the
 * same type. Accessors store and return values unchanged. The class is Serializable, so writing a
 * reply also writes its whole nested list.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reply to a forum post (keys id, topicId, parentId, content, userName, avatar, createdAt, owner, replyTotalCount; table reply).
 */
public class ReplyInfo implements Serializable {

	private int id;
	private int postId;
	/**
	 * Id of the reply this one answers, kept as a plain int; nothing here checks it against any
	 * entry in replys.
	 */
	private int parentId;
	private String content;
	private String userName;
	private String userHead;
	private long creatAt;
	private boolean owner;
	/**
	 * Kept apart from replys and never computed from it, so it can differ from replys.size(), for
	 * example a total of 12 with only 3 children loaded.
	 */
	private int replyTotalCount;
	/**
	 * Child replies of the same type; null until set, and the getter hands back the stored list
	 * itself.
	 */
	private ArrayList<ReplyInfo> replys;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public long getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public int getReplyTotalCount() {
		return replyTotalCount;
	}

	public void setReplyTotalCount(int replyTotalCount) {
		this.replyTotalCount = replyTotalCount;
	}

	public ArrayList<ReplyInfo> getReplys() {
		return replys;
	}

	public void setReplys(ArrayList<ReplyInfo> replys) {
		this.replys = replys;
	}

}
