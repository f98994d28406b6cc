/*
 * Serializable record of one unit. Group id, sequence number, zip url, level and rate come as the
 * unit list gives them. The audio list, sentences, type and local file name and path are set
 * afterwards. Every field starts null or 0 until set.
 */
package com.elrivex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A retell / read-after unit: id, sequence, zip url and level from the unit list, then its local
 * audio files and sentences.
 */
public class RetellEntity implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved units load again after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int group_id;
	private String group_sequence_number;
	/**
	 * The zip address also names the download: the download lists hold these urls, and DownEntity
	 * keys are this url plus "state".
	 */
	private String zip_url;
	private int group_level;
	private String rate;
	private List<String> url;
	/**
	 * ResultMessages is Serializable as well, which writing this unit out needs.
	 */
	private List<ResultMessages> resultMessages;
	private int type;
	private String fileName;
	private String filePath;

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getGroup_sequence_number() {
		return group_sequence_number;
	}

	public void setGroup_sequence_number(String group_sequence_number) {
		this.group_sequence_number = group_sequence_number;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public int getGroup_level() {
		return group_level;
	}

	public void setGroup_level(int group_level) {
		this.group_level = group_level;
	}

	public String getRate() {
		return rate;
	}

	public List<String> getUrl() {
		return url;
	}

	public void setUrl(List<String> url) {
		this.url = url;
	}

	public List<ResultMessages> getResultMessages() {
		return resultMessages;
	}

	public void setResultMessages(List<ResultMessages> resultMessages) {
		this.resultMessages = resultMessages;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
