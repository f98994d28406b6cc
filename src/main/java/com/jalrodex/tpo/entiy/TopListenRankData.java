/*
 * Holds one row of the listening rank, keeping name, picture address, listen count and ranking all
 * as strings behind plain accessors.
 */
package com.jalrodex.tpo.entiy;

/**
 * A row of the listening rank (keys name, avatar, listeningCount, ranking; table topRankList).
 */
public class TopListenRankData {

	private String name;
	private String avatar;
	/**
	 * Count and ranking are strings, so compared as text "10" sorts before "9"; parse them for
	 * numeric order.
	 */
	private String listenCount;
	private String ranking;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getListenCount() {
		return listenCount;
	}

	public void setListenCount(String listenCount) {
		this.listenCount = listenCount;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

}
