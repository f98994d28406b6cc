/*
 * Holds the newest version string, a hash string and an update flag, each set by a plain setter;
 * update starts false.
 */
package com.jalrodex.tpo.entiy;

/**
 * The newest app version (keys version, md5).
 */
public class VersionInfo {

	private String version;
	private String hashcode;
	private boolean update;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

}
