/*
 * Bean for one teacher's correction of an answer, as listed in the class doc comment. It holds the
 * teacher's identity, the reply type and status, a score, a text form of a spoken answer, an audio
 * id, and a list of CommentInfo entries. Values are only stored and returned; no method checks
 * codes such as type or status.
 */
package com.jalrodex.tpo.entiy;

import java.util.ArrayList;

/**
(Android)
* 【接口2】根据TPO卷答案查询老师批注列表
TeacherReplyInfo
•productionName : string,//产品名称
•moduleName : string,//默认听力完成
•teacherId : int,
•teacherNickName : string,
•teacherAvatar : string,
•type :int,//语音录音答案1，文字答案2，replylist
•status : int,//0未回复1已回复
•score : int,
•convertText : string,//语音答案转文字
•audioId : int,
•comments : 
CommentInfo
•speakingId : int,
•start : double,
•end : double,
•comment : string
**/
public class TeacherCorrectInfo {
	private String productionName;
	private String moduleName;
	private int teacherld;
	private String teacherNickName;
	private String teacherAvatar;
	private int type;
	/**
	 * A new instance starts at 0, which is the not-yet-replied value in the list above.
	 */
	private int status;
	private int score;
	private String convertText;
	private int audioId;
	/**
	 * Stays null until setComments is called. getComments returns this same list object, so
	 * changes made through it alter this bean, and a caller iterating it must allow for null.
	 */
	private ArrayList<CommentInfo> comments;
	public String getProductionName() {
		return productionName;
	}
	public void setProductionName(String productionName) {
		this.productionName = productionName;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public int getTeacherld() {
		return teacherld;
	}
	public void setTeacherld(int teacherld) {
		this.teacherld = teacherld;
	}
	public String getTeacherNickName() {
		return teacherNickName;
	}
	public void setTeacherNickName(String teacherNickName) {
		this.teacherNickName = teacherNickName;
	}
	public String getTeacherAvatar() {
		return teacherAvatar;
	}
	public void setTeacherAvatar(String teacherAvatar) {
		this.teacherAvatar = teacherAvatar;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getConvertText() {
		return convertText;
	}
	public void setConvertText(String convertText) {
		this.convertText = convertText;
	}
	public int getAudioId() {
		return audioId;
	}
	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}
	public ArrayList<CommentInfo> getComments() {
		return comments;
	}
	public void setComments(ArrayList<CommentInfo> comments) {
		this.comments = comments;
	}
}
