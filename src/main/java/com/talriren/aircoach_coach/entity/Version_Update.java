/*
 * The latest version record: version number id, a force flag, download url, remark, update time
 * and version name.
 */
package com.talriren.aircoach_coach.entity;

/**
 * The latest version record; id is its versionCode.
 */
public class Version_Update {
	private int id;
	/**
	 * Boolean, so an absent flag reads as null, not false, and unboxing it would throw.
	 */
	private Boolean force;
	private String url;
	private String remark;
	private String updated_at;
	private String ver;
	public int getId() {
		return id;
	}
	public Boolean getForce() {
		return force;
	}
	public String getUrl() {
		return url;
	}
	public String getRemark() {
		return remark;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public String getVer() {
		return ver;
	}
}
