/*
 * Holds one forum post: identity, text, author details, a creation time as a long, four int
 * counters and two flags. Each member is read and written through a matching getter and setter
 * with no checks. The class is Serializable, so a post can travel as one Java serialized object.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A forum post (keys id, title, content, userId, userName, avatar, createdAt, counts, top; table post).
 */
public class PostInfo implements Serializable {

	private int id;
	/**
	 * An int kind of post that is not among the listed keys; this class gives its values no
	 * meaning.
	 */
	private int type;
	private String postTitle;
	private String postContent;
	private int userId;
	private String posterName;
	/**
	 * Author's picture address, which the key list calls avatar.
	 */
	private String userHead;
	private long creatAt;
	/**
	 * The four counters start at 0 and change only through their setters; nothing here keeps them
	 * in step or rejects negative values.
	 */
	private int postCount;
	private int readCount;
	private int shareCount;
	private int storeCount;
	private boolean top;
	/**
	 * Both flags default to false; top matches a listed key, while stored has no listed key.
	 */
	private boolean stored;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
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

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getStoreCount() {
		return storeCount;
	}

	public void setStoreCount(int storeCount) {
		this.storeCount = storeCount;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isStored() {
		return stored;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}

}
