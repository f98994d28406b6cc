package com.jalrodex.tpo.entiy;

/**
 * One bonus achievement of a user, read by PersonalCenterParse from keys bonusPoint, img, title, userId.
 */
public class AchievementInfo {

	private String bonusPoint;
	private String imgUrl;
	private String title;
	private String userId;

	public String getBonusPoint() {
		return bonusPoint;
	}

	public void setBonusPoint(String bonusPoint) {
		this.bonusPoint = bonusPoint;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
