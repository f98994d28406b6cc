package com.elrivex.api;

/**
 * Body of the leaderboard calls.
 */
public class ApiResponse {
	private String message;

	public String getMessage() {
		return message;
	}
}
