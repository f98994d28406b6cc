package com.elrivex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the report request (parsed by Gson): status 0 = ok, message, and the report under
 * "result" like the other read-after answers.
 */
public class ReadAfterCommon {
	private int status;
	private String message;
	@SerializedName("result")
	private ReadAfterSubmitEntity readAfterSubmitEntity;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ReadAfterSubmitEntity getReadAfterSubmitEntity() {
		return readAfterSubmitEntity;
	}
}
