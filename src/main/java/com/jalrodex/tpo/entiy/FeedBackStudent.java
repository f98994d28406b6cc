/*
 * Plain holder for one appraisal: the student's avatar, nickname and comment text, a creation
 * time, an overall score and four sub-scores, each with its own getter and setter.
 */
package com.jalrodex.tpo.entiy;

/**
 * A student's appraisal of a teacher (keys studentAvatar, studentNickName, comment, createdTime, score*).
 */
public class FeedBackStudent {

	private String avatar;
	private String nickName;
	private String comment;
	/**
	 * createTime is kept as a raw long, and no unit conversion happens here.
	 */
	private long createTime;
	/**
	 * The overall score and the careful, help, speed and whole sub-scores are plain ints with no
	 * range check. Each defaults to 0 if it is never set, and the overall score is not computed
	 * from the others.
	 */
	private int score;
	private int careful;
	private int help;
	private int speed;
	private int whole;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCareful() {
		return careful;
	}

	public void setCareful(int careful) {
		this.careful = careful;
	}

	public int getHelp() {
		return help;
	}

	public void setHelp(int help) {
		this.help = help;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getWhole() {
		return whole;
	}

	public void setWhole(int whole) {
		this.whole = whole;
	}

}
