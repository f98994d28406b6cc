/*
 * Holds a user's rank in one sentence group as three fields with plain getters and setters. rank
 * starts at 0 and is never checked.
 */
package com.jalrodex.tpo.entiy;

/**
 * Rank of a user in a sentence group.
 */
public class UserSentenceGroupRankData {

	private String userId;
	private int groupId;
	private int rank;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
