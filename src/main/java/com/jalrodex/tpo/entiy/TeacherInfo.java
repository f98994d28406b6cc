/*
 * Holds a teacher's page: profile text, four totals, a watched flag and the teacher's posts as
 * PostInfo objects. Accessors pass values through unchanged, and the post list is held by
 * reference. Unlike PostInfo, this class does not implement Serializable.
 */
package com.jalrodex.tpo.entiy;

import java.util.ArrayList;

/**
 * A teacher's page (keys id, name, nickname, avatar, tag, description, fansTotal, readTotal, shareTotal, storeTotal, watched).
 */
public class TeacherInfo {

	private int id;
	private String name;
	private String nickName;
	private String avatar;
	private String tag;
	private String description;
	/**
	 * The four totals map to fansTotal, readTotal, shareTotal and storeTotal; each starts at 0 and
	 * changes only through its setter.
	 */
	private int fans;
	private int reader;
	private int sharer;
	private int storer;
	/**
	 * Defaults to false, so a new page reads as not watched until setWatched(true) is called.
	 */
	private boolean watched;
	/**
	 * Post list stored and returned as the same reference; null until setPosts is called.
	 */
	private ArrayList<PostInfo> posts;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getReader() {
		return reader;
	}

	public void setReader(int reader) {
		this.reader = reader;
	}

	public int getSharer() {
		return sharer;
	}

	public void setSharer(int sharer) {
		this.sharer = sharer;
	}

	public int getStorer() {
		return storer;
	}

	public void setStorer(int storer) {
		this.storer = storer;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

	public ArrayList<PostInfo> getPosts() {
		return posts;
	}

	public void setPosts(ArrayList<PostInfo> posts) {
		this.posts = posts;
	}

}
