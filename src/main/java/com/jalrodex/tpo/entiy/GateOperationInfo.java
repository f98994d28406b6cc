package com.jalrodex.tpo.entiy;

/**
 * A row of the gate/group operation table (operateType, gateType, classId, courseId, gateId, groupId, timeStamp).
 */
public class GateOperationInfo {

	/** operateType of a gate done in a 21-day class exam. */
	public static final int EXAM21TYPE = 1;
	/** operateType of a word group studied. */
	public static final int STUDYTYPE = 2;

	private int type;
	private int gateType;
	private int classId;
	private int courseId;
	private int gateId;
	private int groupId;
	private long timeStamp;

	public void setType(int type) {
		this.type = type;
	}

	public int getGateType() {
		return gateType;
	}

	public void setGateType(int gateType) {
		this.gateType = gateType;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getGateId() {
		return gateId;
	}

	public void setGateId(int gateId) {
		this.gateId = gateId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
