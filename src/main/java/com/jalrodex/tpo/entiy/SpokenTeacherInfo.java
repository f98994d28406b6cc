/*
 * Holds a correcting teacher's id, name, picture, phone, comment, final score, correction total
 * and type. Accessors copy values through with no checks. The class is Serializable, so a teacher
 * can be passed as one object.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A correcting teacher (keys teacherId, nickName, avatar, phone, comment, scoreFinal, correctTotal, type).
 */
public class SpokenTeacherInfo implements Serializable {

	private int teacherId;
	private String nickName;
	private String avatar;
	private String phone;
	private String comment;
	/**
	 * The only double field, so a score such as 4.5 keeps its fraction, unlike correctTotal, which
	 * counts whole corrections.
	 */
	private double scoreFinal;
	private int correctTotal;
	/**
	 * Teacher kind as a raw int; no constants are defined here.
	 */
	private int type;

	public int getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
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

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public double getScoreFinal() {
		return scoreFinal;
	}

	public void setScoreFinal(double scoreFinal) {
		this.scoreFinal = scoreFinal;
	}

	public int getCorrectTotal() {
		return correctTotal;
	}

	public void setCorrectTotal(int correctTotal) {
		this.correctTotal = correctTotal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
