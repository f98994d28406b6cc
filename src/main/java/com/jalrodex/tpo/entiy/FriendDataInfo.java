/*
 * Mutable holder for one user entry with sixteen fields. Only userId, name, nickname, avatar,
 * token and canAdd can be read back, and the other ten have setters only. Dates and counts are
 * kept as strings, so any caller that needs numbers or dates must parse them.
 */
package com.jalrodex.tpo.entiy;

/**
 * A user as PersonalCenterParse reads it from the friend list.
 */
public class FriendDataInfo {

	private String userId;
	private String name;
	private String nickname;
	private String avatar;
	/**
	 * email, phone and password are write-only: their setters store them, but no getter returns
	 * them.
	 */
	private String email;
	private String phone;
	private String password;
	private String token;
	/**
	 * bonusPoint, creatAt, examDate and lastVisit are also write-only strings.
	 */
	private String bonusPoint;
	private String creatAt;
	private String examDate;
	private String lastVisit;
	/**
	 * loginCount is text, so it has to be parsed before comparing. As strings, "10" sorts before
	 * "9".
	 */
	private String loginCount;
	private String loginFrom;
	private String registerFrom;
	/**
	 * canAdd defaults to false until setCanAdd is called.
	 */
	private boolean canAdd;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setBonusPoint(String bonusPoint) {
		this.bonusPoint = bonusPoint;
	}

	public void setCreatAt(String creatAt) {
		this.creatAt = creatAt;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}

	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}

	public void setLoginFrom(String loginFrom) {
		this.loginFrom = loginFrom;
	}

	public void setRegisterFrom(String registerFrom) {
		this.registerFrom = registerFrom;
	}

	public boolean isCanAdd() {
		return canAdd;
	}

	public void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}

}
