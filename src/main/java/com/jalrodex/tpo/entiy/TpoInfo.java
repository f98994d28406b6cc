/*
 * Holds one TPO with its number, exam count, supported part and three per-section status codes,
 * all set and read through plain accessors; it is Serializable.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A TPO (keys id, name, seqNum, examCount, supportPart; table tpoInfo).
 */
public class TpoInfo implements Serializable {

	private int id;
	private String name;
	private int seqNum;
	private int examCount;
	/**
	 * Kept as a raw int; this class defines no meaning for its values.
	 */
	private int supportPart;
	/**
	 * The three status fields are not among the listed keys; each starts at 0 and holds whatever
	 * code its setter receives.
	 */
	private int listenStatus;
	private int readStatus;
	private int speakStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getExamCount() {
		return examCount;
	}

	public void setExamCount(int examCount) {
		this.examCount = examCount;
	}

	public int getSupportPart() {
		return supportPart;
	}

	public void setSupportPart(int supportPart) {
		this.supportPart = supportPart;
	}

	public int getListenStatus() {
		return listenStatus;
	}

	public void setListenStatus(int listenStatus) {
		this.listenStatus = listenStatus;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getSpeakStatus() {
		return speakStatus;
	}

	public void setSpeakStatus(int speakStatus) {
		this.speakStatus = speakStatus;
	}

}
