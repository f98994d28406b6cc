/*
 * Stand-in for the video-service SDK's ErrorCode: the kinds of playback error, each with the
 * number DWMediaPlayer reports to OnErrorListener as "what".
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
	INVALID_REQUEST(-10001), NETWORK_ERROR(-10002), PROCESS_FAIL(-10003);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}
