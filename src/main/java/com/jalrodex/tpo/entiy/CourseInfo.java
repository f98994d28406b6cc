/*
 * Mutable holder for one course. Its ids tie it to its class, while the gate list and the
 * listening item hold child objects that are attached after construction. Every field has a getter
 * and setter with no checks, so gates and listening stay null until they are set.
 */
package com.jalrodex.tpo.entiy;

import java.util.ArrayList;

/**
 * A course of a class (keys courseId/id, classId, name, desc; table courseDB).
 */
public class CourseInfo {

	private int courseId;
	private int classId;
	private String courseName;
	private String courseDes;
	private int status;
	/**
	 * isLocal is an int flag rather than a boolean, and this class gives its values no meaning.
	 */
	private int isLocal;
	private String videoUrl;
	private boolean hasPrize;
	/**
	 * setGates keeps the caller's ArrayList itself, not a copy, and getGates returns that same
	 * object. A change made through either side therefore shows in both.
	 */
	private ArrayList<GateInfo> gates;
	/**
	 * The ListeningInfo is also held by reference, so changing the returned object changes the one
	 * inside this course.
	 */
	private ListeningInfo listening;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseDes() {
		return courseDes;
	}

	public void setCourseDes(String courseDes) {
		this.courseDes = courseDes;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean isHasPrize() {
		return hasPrize;
	}

	public void setHasPrize(boolean hasPrize) {
		this.hasPrize = hasPrize;
	}

	public ArrayList<GateInfo> getGates() {
		return gates;
	}

	public void setGates(ArrayList<GateInfo> gates) {
		this.gates = gates;
	}

	public ListeningInfo getListening() {
		return listening;
	}

	public void setListening(ListeningInfo listening) {
		this.listening = listening;
	}

}
