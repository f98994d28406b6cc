/*
 * Mutable bean for one task entry, plus public int codes for several of its fields. The commented
 * block lists the fields with sample values. No method here checks that a field holds one of these
 * codes; values are only stored and returned.
 */
package com.jalrodex.tpo.entiy;

public class TaskInfo {

	/**
	 * Values for taskTimeType: 1 and 2 match the daily and weekly entries in the field list below,
	 * and 4 matches the homework entry. That list's value 3 has no constant here.
	 */
	public static int DAYTASK = 1;
	public static int WEEKTASK = 2;
	public static int CLASSTASK = 4;
	
	public static int LISTEN = 1; // 听
	public static int RECORD = 2; // 说
	public static int DOGATE = 3; // 做题
	
	public static int unFinish = 0; // 目前完成度 未完成
	public static int Finished = 1; // 目前完成度 已完成

	public static int UNGET_BONUSPOINT = 0; // 未领取积分
	public static int GET_BONUSPOINTED = 1; //已领取积分
	
	/**
	 * Here 0 means show. A new TaskInfo starts with its int fields at 0, so it shows the tag until
	 * isShowNewTaskTag is set to NEWTASK_NOTSHOW. In the same way it starts as unFinish and
	 * UNGET_BONUSPOINT.
	 */
	public static int NEWTASK_SHOW = 0; //是否显示新任务小红点 显示
	public static int NEWTASK_NOTSHOW = 1; //是否显示新任务小红点 不显示
	
//	"categroy": 1,// 日常完成度1，百分百2，练习3
//    "taskName": "练习",
//    "bonusPoint": 1000, //可领取积分
//    "title": "标题",
//    "classId": 0,
//    "taskTimeType": 1, //每日任务1，每周任务2 ，公告3，作业4
//    "taskImg": "taskImg", //公告栏是大图片，其他为图标
//    "desrciption": "练习",//任务描述
//    "number": 0, // 练习8篇 背诵文章13篇(范文2篇) 做卷子1套
//    "isFinished": 0, // 目前完成度 已完成1； 未完成0
//    "listenTime": 0, //听分
//    "recordTime": 0, //说分
//    "inputTime": 0, //录入的时间 对应
//    "startTime": 0,
//    "endTime": 0,
//    "taskRuleId": 0,
//    "taskTypeName": "公告"
    private int id;
    private int categroy;
    private String taskName;
    private int bonusPoint;
    private String title;
    /**
     * Stored as a double, so fractional values are kept. recordTime, declared further down, has
     * the same type.
     */
    private double listenTime;
    private int classId;
    private int taskTimeType;
    private String taskImg;
    private String desrciption;
    private int number;
    /**
     * Compare this against unFinish and Finished rather than against literal 0 and 1.
     */
    private int isFinished;
    private long startTime;
    private long endTime;
    private int taskRuleId;
    private String taskTypeName;
    private long inputTime;
    public double getListenTime() {
		return listenTime;
	}
	public void setListenTime(double listenTime) {
		this.listenTime = listenTime;
	}
	/**
	 * Accessors for recordTime, whose field is declared below, after isShowNewTaskTag.
	 */
	public double getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(double recordTime) {
		this.recordTime = recordTime;
	}

	/**
	 * isGetBonusPoint takes UNGET_BONUSPOINT or GET_BONUSPOINTED, and isShowNewTaskTag takes
	 * NEWTASK_SHOW or NEWTASK_NOTSHOW.
	 */
	private int isGetBonusPoint;
	private int isShowNewTaskTag;
	private double recordTime;
    public int getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}
	public long getInputTime() {
		return inputTime;
	}
	public void setInputTime(long inputTime) {
		this.inputTime = inputTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTaskRuleId() {
		return taskRuleId;
	}
	public void setTaskRuleId(int taskRuleId) {
		this.taskRuleId = taskRuleId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTaskImg() {
		return taskImg;
	}
	public void setTaskImg(String taskImg) {
		this.taskImg = taskImg;
	}
	public String getDesrciption() {
		return desrciption;
	}
	public void setDesrciption(String desrciption) {
		this.desrciption = desrciption;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getTaskTimeType() {
		return taskTimeType;
	}
	public void setTaskTimeType(int taskTimeType) {
		this.taskTimeType = taskTimeType;
	}
	public int getCategroy() {
		return categroy;
	}
	public void setCategroy(int categroy) {
		this.categroy = categroy;
	}
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public int getBonusPoint() {
		return bonusPoint;
	}
	public void setBonusPoint(int bonusPoint) {
		this.bonusPoint = bonusPoint;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getTaskTypeName() {
		return taskTypeName;
	}
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}
	
	public int getIsGetBonusPoint() {
		return isGetBonusPoint;
	}
	public void setIsGetBonusPoint(int isGetBonusPoint) {
		this.isGetBonusPoint = isGetBonusPoint;
	}
	public int getIsShowNewTaskTag() {
		return isShowNewTaskTag;
	}
	public void setIsShowNewTaskTag(int isShowNewTaskTag) {
		this.isShowNewTaskTag = isShowNewTaskTag;
	}

}
