package com.elrivex.entity;

import java.util.List;

/**
 * Report of a unit (parsed by Gson): the next unit to practise (nextUnitId -1 = last) and the
 * sentences with their marks.
 */
public class ReadAfterSubmitEntity {
	private int nextUnitId;
	private String nextUnitSeq;
	private String nextAudioUrl;
	private int nextGroupLevel;
	private List<ResultMessages> resultMessages;

	public int getNextUnitId() {
		return nextUnitId;
	}

	public String getNextUnitSeq() {
		return nextUnitSeq;
	}

	public String getNextAudioUrl() {
		return nextAudioUrl;
	}

	public int getNextGroupLevel() {
		return nextGroupLevel;
	}

	public List<ResultMessages> getResultMessages() {
		return resultMessages;
	}
}
